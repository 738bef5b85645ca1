// Stand-in for the app's own web back-end, which cannot be had here: the in-memory data and the rules of
// /work/shared/API.md §3, answering the calls of ApiUtils.APIService (no HTTP here, see Backend.java).
package backend;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Data and rules of the back-end stand-in.
 *
 * Seed format (seed.json): one JSON object whose keys are the list fields below (mentions, defaultAvatar,
 * categories, medias, users, friendships, requests, favourites, places, events, participations,
 * privateEvents, privateParticipants, posts, likes, coupons, roles, notes, conversations); each element
 * carries the fields of the matching nested class, by their Java names. Rules:
 * - ids are chosen by the seed and stay below 1000 (new rows get ids from 1000 on);
 * - every date (dateNaissance, dateDebut, dateFin, dateCreation, dateExpirationAbonnement, dateModification,
 *   non-zero dateConsommation) is an OFFSET IN SECONDS from the load time (-3600 = an hour ago), so "future"
 *   and "expired" stay true whenever it runs;
 * - users give their password in plain text ("password"), hashed at load (SHA-256 with a random salt); a user
 *   without password is Facebook-only ("fbId"); cguVersion is the accepted CGU version (current =
 *   mentions.version); friendships are [user, user] pairs, requests [from, to], favourites [user, place];
 * - media references name files in the "media" folder beside the seed (a missing file just answers 404);
 * - privateParticipants rows use "event" for the private event id; a private event is terminated when its
 *   dateFin is past or its "terminated" flag is set; "code" is its join code.
 */
public class Store {

    static final int PAGE = 20;

    static class Media { Integer id; String name, reference, extension; Integer type, width, height, size; }
    static class Category { int id, priorite; String titre, codeCouleur; }
    static class User {
        int id, nameType, cguVersion;
        String email, password, passwordHash, salt, fbId, pseudo, prenom, nom, mood, verificationCode, resetCode;
        boolean sexe, isInRelationShip, emailVerified;
        long dateNaissance, lastMailAt, deletedAt;
        Integer avatar;
    }
    static class Adresse { Integer id; String adr1, adr2, codePostal, ville, pays; }
    static class Beacon { int id, major, minor, rayon; boolean isActif; String titre; }
    static class Place {
        int id, nbConnectes, nbConnectesHommes, nbConnectesFemmes;
        String titre, slogan, descriptif, telephone, email, siteInternet;
        Adresse adresse;
        double latitude, longitude;
        boolean isEnabled = true;
        Integer avatar, cover;
        List<Integer> photos;
        List<Integer> categories = new ArrayList<>();
        List<Beacon> beacons = new ArrayList<>();
    }
    static class Event { int id, place; String titre, descriptif; long dateDebut, dateFin; Integer image; }
    static class Participation { int id, event, user, reponse; }
    static class PrivateEvent {
        int id, owner;
        String titre, descriptif, code;
        long dateDebut, dateFin;
        Integer image;
        boolean terminated;
    }
    static class Post {
        int id, user;
        Integer place, privateEvent, image, video;
        String texte, codeSecurite;
        boolean isLoop, deleted;
        long dateCreation;
    }
    static class Like { int id, post, user; long dateCreation; }
    static class Coupon {
        int id, place, user;
        String titre, descriptif, code;
        long dateDebut, dateFin, dateConsommation;
        boolean isSwipable;
    }
    static class Role {
        int id, user, place, role;
        boolean isVerified, isVisible, isAbonnementActif;
        String verificationCode;
        long dateCreation, dateExpirationAbonnement;
    }
    static class Note { int id, place, user, note; String titre, descriptif; long dateCreation; }
    static class Message { int id, user; String text; long dateCreation; }
    static class Conversation {
        int id, owner, couleur;
        String titre;
        long dateCreation;
        List<Integer> participants = new ArrayList<>();
        Message lastMessage;
    }
    static class Mentions { int version; long dateModification; String cgu, politique, aPropos; }

    /** Request parameters: text fields (repeatable) and uploaded files. */
    static class Params {
        final Map<String, List<String>> fields = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        void add(String name, String value) {
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        String get(String name) {
            List<String> v = fields.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = fields.get(name);
            return v == null ? Collections.<String>emptyList() : v;
        }
    }

    static class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    // ---- seed data ----
    Mentions mentions = new Mentions();
    Integer defaultAvatar;
    List<Category> categories = new ArrayList<>();
    List<Media> medias = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<int[]> friendships = new ArrayList<>();
    List<int[]> requests = new ArrayList<>();
    List<int[]> favourites = new ArrayList<>();
    List<Place> places = new ArrayList<>();
    List<Event> events = new ArrayList<>();
    List<Participation> participations = new ArrayList<>();
    List<PrivateEvent> privateEvents = new ArrayList<>();
    List<Participation> privateParticipants = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Like> likes = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Role> roles = new ArrayList<>();
    List<Note> notes = new ArrayList<>();
    List<Conversation> conversations = new ArrayList<>();

    // ---- run-time state ----
    transient Map<String, Integer> tokens = new HashMap<>();
    transient List<Map<String, Object>> outbox = new ArrayList<>();
    transient int nextId = 1000;
    transient Path uploadDir;
    transient Path seedMediaDir;
    /** "http://host:port" of the current request, for links and image URLs. */
    transient String baseUrl = "";
    private transient String route;
    private static final SecureRandom RANDOM = new SecureRandom();

    static Store load(String seedPath, Path uploadDir) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        Store s = new Gson().fromJson(json, Store.class);
        s.tokens = new HashMap<>();
        s.outbox = new ArrayList<>();
        s.nextId = 1000;
        s.uploadDir = uploadDir;
        Path parent = Paths.get(seedPath).toAbsolutePath().getParent();
        s.seedMediaDir = parent.resolve("media");
        s.baseUrl = "";
        long now = now();
        for (User u : s.users) {
            u.dateNaissance += now;
            if (u.password != null) {
                u.salt = randomHex(8);
                u.passwordHash = hash(u.salt, u.password);
                u.password = null;
            }
        }
        for (Event e : s.events) { e.dateDebut += now; e.dateFin += now; }
        for (PrivateEvent e : s.privateEvents) { e.dateDebut += now; e.dateFin += now; }
        for (Post p : s.posts) p.dateCreation += now;
        for (Like l : s.likes) l.dateCreation += now;
        for (Note n : s.notes) n.dateCreation += now;
        for (Coupon c : s.coupons) {
            c.dateDebut += now;
            c.dateFin += now;
            if (c.dateConsommation != 0) c.dateConsommation += now;
        }
        for (Role r : s.roles) { r.dateCreation += now; r.dateExpirationAbonnement += now; }
        for (Conversation c : s.conversations) {
            c.dateCreation += now;
            if (c.lastMessage != null) c.lastMessage.dateCreation += now;
        }
        s.mentions.dateModification += now;
        return s;
    }

    // ======================================================================================== calls

    /** Answers one call (500 when not POST); null when the route is unknown. */
    Map<String, Object> call(String route, Params p, boolean post) {
        this.route = route;
        if (envelope(200) == null) return null;
        if (!post) return res(500);
        switch (route) {
            case "user/pseudo": return res(pseudoStatus(p.get("pseudo"), null));
            case "mentions":
                return res(200, "a_propos", mentions.aPropos, "conditions_generales_utilisation", mentions.cgu,
                        "politique_confidentialite", mentions.politique, "dateModification", mentions.dateModification);
            case "token/facebook": return tokenFacebook(p);
            case "token/email": return tokenEmail(p);
            case "token/facebook/refresh": {
                String fbId = p.get("fb_id");
                User u = find(users, x -> x.deletedAt == 0 && x.fbId != null && x.fbId.equals(fbId));
                return u == null ? res(404) : login(u);
            }
            case "user/create": return createUser(p);
            case "user/password/reset": {
                User u = userByEmail(p.get("email"));
                if (u == null) return res(404);
                if (u.passwordHash == null) return res(203);
                u.resetCode = randomHex(8);
                mail(u, "Réinitialisation de votre mot de passe", u.resetCode, "/ws/reset/" + u.resetCode);
                return res(200);
            }
            case "user/email/resend": {
                User u = userByEmail(p.get("email"));
                if (u == null) return res(404);
                if (u.emailVerified) return res(201);
                if (now() - u.lastMailAt < 600) return res(203);
                sendVerification(u);
                return res(200);
            }
            default:
                break;
        }
        String token = p.get("token");
        Integer uid = token == null ? null : tokens.get(token);
        User me = uid == null ? null : user(uid);
        if (me == null) return res(666);
        return authenticated(me, p);
    }

    private Map<String, Object> authenticated(User me, Params p) {
        switch (route) {
            case "user":
                return res(200, "utilisateur", fullUser(me, me), "categories", map(categories, c -> obj("id_categorie", c.id,
                        "titre", c.titre, "codeCouleur", c.codeCouleur, "priorite", c.priorite)),
                        "hide_menu_item_private_events", false, "beacons", allBeacons());
            case "user/details": {
                User o = user(num(p, "id_utilisateur"));
                return o == null ? res(404) : res(200, "utilisateur", fullUser(o, me));
            }
            case "user/general-conditions": {
                Integer v = num(p, "version");
                if (v == null || v < 1) return res(403);
                me.cguVersion = mentions.version;
                return res(200, "utilisateur", fullUser(me, me));
            }
            case "user/delete": deleteUser(me); return res(200);
            case "user/update": return updateUser(me, p);
            case "user/avatar": {
                Integer m = upload(p.files.get("imageAvatar"));
                if (m == null) return res(403, "imageAvatar", avatar(me.avatar));
                me.avatar = m;
                return res(200, "imageAvatar", media(m));
            }
            case "user/search": {
                String s = lower(p.get("search"));
                return res(200, "users", map(filter(users, u -> u.deletedAt == 0 && u != me
                        && (lower(u.pseudo).contains(s) || lower(u.prenom).contains(s) || lower(u.nom).contains(s))), this::lightUser));
            }
            case "user/contact": return contact(me, num(p, "id_utilisateur"));
            case "places": return places(me, p);
            case "places/search": {
                String s = lower(p.get("search"));
                List<Place> found = filter(places, x -> x.isEnabled && (lower(x.titre).contains(s)
                        || (x.adresse != null && lower(x.adresse.ville).contains(s))));
                found.sort(Comparator.comparing(x -> lower(x.titre)));
                return res(200, "lieux", map(found, x -> lieu(x, me, null)));
            }
            case "place/details": {
                Place pl = place(num(p, "id_lieu"));
                return pl == null ? res(404) : res(200, "lieu", lieu(pl, me, null));
            }
            case "place/like": {
                Place pl = place(num(p, "id_lieu"));
                if (pl == null) return res(404);
                int[] fav = find(favourites, f -> f[0] == me.id && f[1] == pl.id);
                if (fav != null) favourites.remove(fav); else favourites.add(new int[]{me.id, pl.id});
                return res(fav == null ? 200 : 201, "isFavoris", fav == null, "nb_abonnes", followers(pl).size());
            }
            case "place/note": return notePlace(me, p);
            case "place/comments": {
                Place pl = place(num(p, "id_lieu"));
                if (pl == null) return res(404);
                List<Note> reviews = reviews(pl);
                int from = Math.min(Math.max(0, orElse(num(p, "loaded_comments"), 0)), reviews.size());
                int to = Math.min(reviews.size(), from + Math.max(0, orElse(num(p, "number_of_comments"), 10)));
                return res(200, "notes", map(reviews.subList(from, to), this::note));
            }
            case "place/stories": {
                Place pl = place(num(p, "id_lieu"));
                if (pl == null) return res(404);
                long since = now() - 86400;
                List<Post> list = filter(posts, x -> !x.deleted && eq(x.place, pl.id) && x.dateCreation >= since);
                list.sort(Comparator.comparingLong(x -> x.dateCreation));
                return res(200, "posts", map(list, this::post));
            }
            case "place/posts": {
                Place pl = place(num(p, "id_lieu"));
                if (pl == null) return res(404);
                return res(200, "posts", map(page(filter(posts, x -> !x.deleted && eq(x.place, pl.id))), this::post));
            }
            case "event/details": {
                Event e = find(events, x -> eq(num(p, "id_evenement"), x.id));
                return e == null ? res(404) : res(200, "evenement", event(e, me));
            }
            case "event/participation": {
                Event e = find(events, x -> eq(num(p, "id_evenement"), x.id));
                if (e == null) return res(404);
                Integer rep = num(p, "reponse");
                if (rep == null || rep < 0 || rep > 2) return res(403);
                Participation pa = find(participations, x -> x.event == e.id && x.user == me.id);
                if (pa == null) {
                    pa = new Participation();
                    pa.id = nextId++;
                    pa.event = e.id;
                    pa.user = me.id;
                    participations.add(pa);
                }
                pa.reponse = rep;
                return res(200, "participant", participant(pa));
            }
            case "coupon/details": {
                Coupon c = find(coupons, x -> x.code.equals(p.get("code")));
                if (c == null) return res(404);
                if (c.user != me.id && !isStaff(me, c.place)) return res(403);
                return res(200, "coupon", coupon(c, me));
            }
            case "coupon/validate": {
                Coupon c = find(coupons, x -> x.code.equals(p.get("approbation")));
                long now = now();
                if (c == null || now < c.dateDebut || now > c.dateFin) return res(404);
                if (c.dateConsommation != 0) return res(201);
                if (!((c.user == me.id && c.isSwipable) || isStaff(me, c.place))) return res(403);
                c.dateConsommation = now;
                return res(200, "coupon", coupon(c, me));
            }
            case "role/validate": {
                Integer placeId = num(p, "id_lieu");
                Role r = find(roles, x -> eq(placeId, x.place) && x.verificationCode != null
                        && x.verificationCode.equals(p.get("approbation")));
                if (r == null) return res(404);
                if (r.user != me.id) return res(403);
                if (r.isVerified) return res(201);
                r.isVerified = true;
                return res(200);
            }
            case "private-events": return res(200, "evenements-prives", myPrivateEvents(me));
            case "private-event/details": {
                PrivateEvent pe = privateEvent(num(p, "id_evenement_prive"));
                if (pe == null) return res(404);
                return isParticipant(me, pe) ? res(200, "evenement-prive", privateEvent(pe)) : res(403);
            }
            case "private-event/join": {
                String code = p.get("code");
                PrivateEvent pe = find(privateEvents, x -> x.code != null && x.code.equalsIgnoreCase(code));
                if (pe == null) return res(405);
                if (terminated(pe)) return res(403);
                if (!isParticipant(me, pe)) {
                    Participation pa = new Participation();
                    pa.id = nextId++;
                    pa.event = pe.id;
                    pa.user = me.id;
                    pa.reponse = 1;
                    privateParticipants.add(pa);
                }
                return res(200, "evenement-prive", privateEvent(pe));
            }
            case "private-event/quit": {
                PrivateEvent pe = privateEvent(num(p, "id_evenement_prive"));
                if (pe == null || !isParticipant(me, pe)) return res(404);
                if (pe.owner == me.id) return res(403);
                privateParticipants.removeIf(x -> x.event == pe.id && x.user == me.id);
                return res(200, "evenements-prives", myPrivateEvents(me));
            }
            case "private-event/posts": {
                PrivateEvent pe = privateEvent(num(p, "id_evenement_prive"));
                if (pe == null) return res(404);
                if (!isParticipant(me, pe)) return res(403);
                return res(200, "posts", map(page(filter(posts, x -> !x.deleted && eq(x.privateEvent, pe.id))), this::post));
            }
            case "private-event/posts/more": return morePosts(me, p);
            case "place/post/add":
            case "private-event/post/add": return addPost(me, p);
            case "place/post/like":
            case "private-event/post/like": {
                Post po = find(posts, x -> !x.deleted && eq(num(p, "id_post"), x.id));
                if (po == null) return res(404);
                Like l = find(likes, x -> x.post == po.id && x.user == me.id);
                if (l != null) {
                    likes.remove(l);
                    return res(201);
                }
                l = new Like();
                l.id = nextId++;
                l.post = po.id;
                l.user = me.id;
                l.dateCreation = now();
                likes.add(l);
                return res(200, "like", like(l));
            }
            case "place/post/delete":
            case "private-event/post/delete": {
                Post po = find(posts, x -> !x.deleted && eq(num(p, "id_post"), x.id));
                if (po == null) return res(404);
                if (po.user != me.id) return res(403);
                po.deleted = true;
                return res(200);
            }
            default:
                return res(404);
        }
    }

    // ---------------------------------------------------------------------------------- accounts

    private Map<String, Object> tokenFacebook(Params p) {
        String fbId = p.get("fb_id");
        if (blank(fbId)) return res(404);
        User u = find(users, x -> x.deletedAt == 0 && fbId.equals(x.fbId));
        if (u == null) {
            if (userByEmail(p.get("email")) != null) return res(205);
            u = new User();
            u.id = nextId++;
            u.fbId = fbId;
            u.email = blank(p.get("email")) ? null : p.get("email");
            u.prenom = p.get("prenom");
            u.nom = p.get("nom");
            u.nameType = 1;
            u.sexe = "1".equals(p.get("sexe"));
            u.dateNaissance = seconds(p.get("dateNaissance"));
            u.emailVerified = "1".equals(p.get("is_verified"));
            u.avatar = upload(p.files.get("imageAvatar"));
            users.add(u);
            if (!u.emailVerified) sendVerification(u);
        }
        return login(u);
    }

    private Map<String, Object> tokenEmail(Params p) {
        if (blank(p.get("email")) || blank(p.get("password"))) return res(404);
        User u = userByEmail(p.get("email"));
        if (u == null) return res(403);
        if (u.passwordHash == null) return res(404);
        if (!hash(u.salt, p.get("password")).equals(u.passwordHash)) return res(403);
        return login(u);
    }

    private Map<String, Object> login(User u) {
        if (!u.emailVerified) return res(203);
        String token = randomHex(24);
        tokens.put(token, u.id);
        if (u.cguVersion < mentions.version) {
            return res(204, "token", token, "mentions", obj("conditions_generales_utilisation", mentions.cgu,
                    "politique_confidentialite", mentions.politique, "dateModification", mentions.dateModification));
        }
        return res(200, "token", token);
    }

    private Map<String, Object> createUser(Params p) {
        String email = p.get("email");
        String password = p.get("password");
        if (blank(email) || blank(password)) return res(500);
        User other = userByEmail(email);
        if (other != null) return res(other.passwordHash == null ? 203 : 205);
        String pseudo = blank(p.get("pseudo")) ? null : p.get("pseudo");
        if (pseudoStatus(pseudo, null) != 200) return res(204);
        User u = new User();
        u.id = nextId++;
        u.email = email;
        u.salt = randomHex(8);
        u.passwordHash = hash(u.salt, password);
        u.pseudo = pseudo;
        u.prenom = p.get("prenom");
        u.nom = p.get("nom");
        u.nameType = pseudo != null ? 0 : 1;
        u.sexe = "1".equals(p.get("sexe"));
        u.isInRelationShip = "1".equals(p.get("isInRelationShip"));
        u.dateNaissance = seconds(p.get("dateNaissance"));
        u.cguVersion = mentions.version;
        u.avatar = upload(p.files.get("imageAvatar"));
        users.add(u);
        sendVerification(u);
        return res(200);
    }

    private Map<String, Object> updateUser(User me, Params p) {
        String pseudo = p.get("pseudo");
        if (pseudo != null && !blank(pseudo) && pseudoStatus(pseudo, me) != 200) return res(204);
        if (pseudo != null) me.pseudo = blank(pseudo) ? null : pseudo;
        if (p.get("mood") != null) me.mood = p.get("mood");
        if (p.get("prenom") != null) me.prenom = p.get("prenom");
        if (p.get("nom") != null) me.nom = p.get("nom");
        if (num(p, "nameType") != null) me.nameType = num(p, "nameType");
        if (p.get("sexe") != null) me.sexe = "1".equals(p.get("sexe"));
        if (p.get("isInRelationShip") != null) me.isInRelationShip = "1".equals(p.get("isInRelationShip"));
        if (p.get("dateNaissance") != null) me.dateNaissance = seconds(p.get("dateNaissance"));
        return res(200, "utilisateur", fullUser(me, me));
    }

    private void deleteUser(User me) {
        me.deletedAt = now();
        me.email = null;
        me.fbId = null;
        me.passwordHash = null;
        tokens.values().removeIf(id -> id == me.id);
        friendships.removeIf(f -> f[0] == me.id || f[1] == me.id);
        requests.removeIf(f -> f[0] == me.id || f[1] == me.id);
        favourites.removeIf(f -> f[0] == me.id);
        participations.removeIf(x -> x.user == me.id);
        privateParticipants.removeIf(x -> x.user == me.id);
    }

    /** 200 free, 204 taken, 205 held by an account deleted less than 24 h ago. */
    private int pseudoStatus(String pseudo, User except) {
        for (User u : users) {
            if (u != except && u.pseudo != null && u.pseudo.equalsIgnoreCase(pseudo)) {
                if (u.deletedAt == 0) return 204;
                if (now() - u.deletedAt < 86400) return 205;
            }
        }
        return 200;
    }

    private void sendVerification(User u) {
        u.verificationCode = randomHex(8);
        u.lastMailAt = now();
        mail(u, "Vérification de votre adresse e-mail", u.verificationCode, "/ws/verify/" + u.verificationCode);
    }

    private void mail(User u, String subject, String code, String path) {
        outbox.add(obj("date", now(), "to", u.email, "subject", subject, "code", code, "link", baseUrl + path));
    }

    /** Dev route GET /ws/verify/{code}. */
    Map<String, Object> verify(String code) {
        User u = find(users, x -> x.verificationCode != null && x.verificationCode.equals(code));
        if (u == null) return obj("server-response", 404);
        u.emailVerified = true;
        u.verificationCode = null;
        return obj("server-response", 200, "email", u.email);
    }

    /** Dev route GET /ws/reset/{code}: sets and shows a new password. */
    Map<String, Object> resetPassword(String code) {
        User u = find(users, x -> x.resetCode != null && x.resetCode.equals(code));
        if (u == null) return obj("server-response", 404);
        String password = randomHex(5);
        u.passwordHash = hash(u.salt, password);
        u.resetCode = null;
        return obj("server-response", 200, "email", u.email, "password", password);
    }

    private Map<String, Object> contact(User me, Integer otherId) {
        if (otherId == null || otherId == me.id) return res(403);
        User o = user(otherId);
        if (o == null) return res(404);
        int[] friendship = find(friendships, f -> (f[0] == me.id && f[1] == o.id) || (f[0] == o.id && f[1] == me.id));
        if (friendship != null) {
            friendships.remove(friendship);
            return res(202);
        }
        int[] received = find(requests, f -> f[0] == o.id && f[1] == me.id);
        if (received != null) {
            requests.remove(received);
            friendships.add(new int[]{me.id, o.id});
            return res(201);
        }
        if (find(requests, f -> f[0] == me.id && f[1] == o.id) != null) return res(203);
        requests.add(new int[]{me.id, o.id});
        return res(200);
    }

    // ---------------------------------------------------------------------------------- places

    private Map<String, Object> places(User me, Params p) {
        List<Integer> cats = new ArrayList<>();
        for (String c : p.all("categories[]")) if (parseInt(c) != null) cats.add(parseInt(c));
        for (String c : p.all("categories")) if (parseInt(c) != null) cats.add(parseInt(c));
        Double lat = parseDouble(p.get("latitude"));
        Double lng = parseDouble(p.get("longitude"));
        Double max = parseDouble(p.get("distance"));
        Map<Place, Double> found = new LinkedHashMap<>();
        for (Place pl : places) {
            if (!pl.isEnabled || pl.categories.stream().noneMatch(cats::contains)) continue;
            double d = lat == null || lng == null ? 0 : haversine(lat, lng, pl.latitude, pl.longitude);
            if (max != null && d > max) continue;
            found.put(pl, d);
        }
        List<Place> list = new ArrayList<>(found.keySet());
        list.sort(Comparator.comparingDouble(found::get));
        return res(200, "lieux", map(list, pl -> lieu(pl, me, found.get(pl))));
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> notePlace(User me, Params p) {
        Place pl = place(num(p, "id_lieu"));
        if (pl == null) return res(404);
        Integer value = num(p, "note");
        if (value == null || value < 1 || value > 5) return res(403);
        Note n = find(notes, x -> x.place == pl.id && x.user == me.id);
        int code = n == null ? 200 : 201;
        if (n == null) {
            n = new Note();
            n.id = nextId++;
            n.place = pl.id;
            n.user = me.id;
            notes.add(n);
        }
        n.note = value;
        n.titre = blank(p.get("titre")) ? null : p.get("titre");
        n.descriptif = blank(p.get("descriptif")) ? null : p.get("descriptif");
        n.dateCreation = now();
        return res(code, "notes", Collections.singletonList(note(n)));
    }

    // ---------------------------------------------------------------------------------- posts

    private Map<String, Object> morePosts(User me, Params p) {
        PrivateEvent pe = privateEvent(num(p, "id_evenement_prive"));
        if (pe == null) return res(404);
        if (!isParticipant(me, pe)) return res(403);
        long ts = seconds(p.get("timestamp"));
        boolean newer = "newer".equals(p.get("mode"));
        List<Post> list = filter(posts, x -> !x.deleted && eq(x.privateEvent, pe.id)
                && (newer ? x.dateCreation > ts : x.dateCreation < ts));
        if (newer) {
            list.sort(Comparator.comparingLong(x -> x.dateCreation));
            list = new ArrayList<>(list.subList(0, Math.min(PAGE, list.size())));
        }
        List<Integer> deleted = map(filter(posts, x -> x.deleted && eq(x.privateEvent, pe.id)), x -> x.id);
        return res(200, "posts", map(page(list), this::post), "deletedPosts", deleted);
    }

    /** Newest first, first PAGE posts. */
    private static List<Post> page(List<Post> list) {
        list.sort(Comparator.comparingLong((Post x) -> x.dateCreation).reversed());
        return list.subList(0, Math.min(PAGE, list.size()));
    }

    private Map<String, Object> addPost(User me, Params p) {
        boolean inPlace = route.startsWith("place/");
        Integer id = num(p, inPlace ? "id_lieu" : "id_evenement_prive");
        PrivateEvent pe = inPlace ? null : privateEvent(id);
        if (inPlace ? place(id) == null : pe == null) return res(404);
        if (pe != null && (terminated(pe) || !isParticipant(me, pe))) return res(403);
        String texte = p.get("texte");
        Upload image = p.files.get("image");
        if (blank(texte) && (image == null || image.bytes.length == 0)) return res(403);
        Post po = new Post();
        po.id = nextId++;
        po.user = me.id;
        po.place = inPlace ? id : null;
        po.privateEvent = inPlace ? null : id;
        po.texte = blank(texte) ? null : texte;
        po.image = upload(image);
        po.dateCreation = now();
        po.codeSecurite = randomHex(8);
        posts.add(po);
        return res(200, "code-securite", po.codeSecurite);
    }

    // ---------------------------------------------------------------------------------- media

    /** Stores an upload as a new Media; its id, or null when there is no file. */
    Integer upload(Upload f) {
        if (f == null || f.bytes.length == 0) return null;
        String name = f.filename == null ? "" : f.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "jpg";
        Media m = new Media();
        m.id = nextId++;
        m.name = name;
        m.extension = ext;
        m.reference = randomHex(16) + "." + ext;
        m.type = mimeType(ext).startsWith("video/") ? 2 : 1;
        m.size = f.bytes.length;
        try {
            Files.write(uploadDir.resolve(m.reference), f.bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.bytes));
            m.width = img == null ? 0 : img.getWidth();
            m.height = img == null ? 0 : img.getHeight();
        } catch (Exception e) {
            m.width = 0;
            m.height = 0;
        }
        medias.add(m);
        return m.id;
    }

    /** The stored file of a media reference, or null. */
    Path mediaFile(String reference) {
        if (find(medias, m -> reference.equals(m.reference)) == null) return null;
        Path f = uploadDir.resolve(reference);
        if (Files.isRegularFile(f)) return f;
        f = seedMediaDir.resolve(reference);
        return Files.isRegularFile(f) ? f : null;
    }

    static String mimeType(String ext) {
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "mov": return "video/quicktime";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            default: return "application/octet-stream";
        }
    }

    // ======================================================================================== JSON

    /** The envelope of the current route's response class with its lists empty; null for an unknown route. */
    private Map<String, Object> envelope(int code) {
        Map<String, Object> r = obj("server-response", code);
        switch (route) {
            case "user": case "user/details": case "user/general-conditions": case "user/update":
            case "user/delete": case "user/pseudo": case "user/email/resend":
                r.put("utilisateur", null);
                r.put("categories", new ArrayList<>());
                r.put("beacons", new ArrayList<>());
                return r;
            case "places": case "places/search":
                r.put("lieux", new ArrayList<>());
                return r;
            case "user/search":
                r.put("users", new ArrayList<>());
                return r;
            case "place/note": case "place/comments":
                r.put("notes", new ArrayList<>());
                return r;
            case "place/stories":
                r.put("posts", new ArrayList<>());
                return r;
            case "place/posts": case "private-event/posts": case "private-event/posts/more":
                r.put("posts", new ArrayList<>());
                r.put("deletedPosts", new ArrayList<>());
                return r;
            case "private-events": case "private-event/quit": case "place/post/delete": case "private-event/post/delete":
                r.put("evenements-prives", new ArrayList<>());
                return r;
            case "user/avatar":
                r.put("imageAvatar", media(defaultAvatar));
                return r;
            case "private-event/details": case "private-event/join":
                r.put("evenement-prive", null);
                return r;
            case "place/details":
                r.put("lieu", null);
                return r;
            case "event/details":
                r.put("evenement", null);
                return r;
            case "token/facebook": case "token/email": case "token/facebook/refresh": case "user/create":
            case "user/password/reset":
                r.put("token", null);
                return r;
            case "mentions": case "user/contact": case "coupon/details": case "coupon/validate": case "role/validate":
            case "event/participation": case "place/like": case "place/post/add": case "private-event/post/add":
            case "place/post/like": case "private-event/post/like":
                return r;
            default:
                return null;
        }
    }

    private Map<String, Object> res(int code, Object... kv) {
        Map<String, Object> r = envelope(code);
        r.putAll(obj(kv));
        return r;
    }

    Map<String, Object> media(Integer id) {
        Media m = id == null ? null : find(medias, x -> id.equals(x.id));
        if (m == null) return null;
        return obj("id_media", m.id, "name", m.name, "reference", m.reference, "extension", m.extension,
                "type", m.type, "width", m.width, "height", m.height, "size", m.size);
    }

    private Map<String, Object> avatar(Integer id) {
        Map<String, Object> m = media(id);
        return m != null ? m : media(defaultAvatar);
    }

    private Map<String, Object> lightUser(User u) {
        return obj("id_utilisateur", u.id, "nom", u.nom, "prenom", u.prenom, "pseudo", u.pseudo, "nameType", u.nameType,
                "sexe", u.sexe, "imageAvatar", avatar(u.avatar), "isInRelationShip", u.isInRelationShip,
                "dateNaissance", u.dateNaissance, "mood", u.mood);
    }

    private Map<String, Object> fullUser(User u, User viewer) {
        boolean self = u == viewer;
        Map<String, Object> m = lightUser(u);
        List<Object> none = new ArrayList<>();
        m.put("email", self ? u.email : null);
        m.put("roles", self ? map(filter(roles, r -> r.user == u.id), r -> role(r, viewer)) : none);
        m.put("amis", map(filter(users, o -> o.deletedAt == 0 && find(friendships, f -> (f[0] == u.id && f[1] == o.id)
                || (f[0] == o.id && f[1] == u.id)) != null), this::lightUser));
        m.put("bloques", none);
        m.put("demandes", self ? map(filter(users, o -> find(requests, f -> f[0] == o.id && f[1] == u.id) != null), this::lightUser) : none);
        m.put("attentes", self ? map(filter(users, o -> find(requests, f -> f[0] == u.id && f[1] == o.id) != null), this::lightUser) : none);
        m.put("favoris", map(filter(places, pl -> find(favourites, f -> f[0] == u.id && f[1] == pl.id) != null), pl -> lieu(pl, viewer, null)));
        m.put("coupons", self ? map(filter(coupons, c -> c.user == u.id && c.dateConsommation == 0), c -> coupon(c, viewer)) : none);
        m.put("conversations", self ? map(filter(conversations, c -> c.participants.contains(u.id)), c -> conversation(c, u)) : none);
        m.put("evenements", map(filter(events, e -> find(participations, x -> x.event == e.id && x.user == u.id
                && x.reponse > 0) != null), e -> event(e, viewer)));
        m.put("evenementsPrives", self ? map(filter(privateEvents, pe -> isParticipant(u, pe)), pe -> obj("id_evenement", pe.id,
                "id_lieu", null, "titre", pe.titre, "descriptif", pe.descriptif, "date_debut", pe.dateDebut, "date_fin", pe.dateFin,
                "image", media(pe.image), "image_url", mediaUrl(pe.image), "participants", privateParticipants(pe),
                "reponse", find(privateParticipants, x -> x.event == pe.id && x.user == u.id).reponse)) : none);
        return m;
    }

    private Map<String, Object> lieu(Place p, User viewer, Double distance) {
        List<User> followers = followers(p);
        List<Note> all = filter(notes, n -> n.place == p.id);
        List<Note> reviews = reviews(p);
        List<Post> placePosts = filter(posts, x -> !x.deleted && eq(x.place, p.id));
        Note mine = find(all, n -> n.user == viewer.id);
        Map<String, Object> agg = obj("nb_avis", reviews.size(), "nb_notes", all.size());
        for (int k = 1; k <= 5; k++) {
            final int value = k;
            agg.put("nb_notes_" + k, (int) all.stream().filter(n -> n.note == value).count());
        }
        List<Event> upcoming = filter(events, e -> e.place == p.id && e.dateFin >= now());
        upcoming.sort(Comparator.comparingLong(e -> e.dateDebut));
        Adresse a = p.adresse == null ? new Adresse() : p.adresse;
        return obj("id_lieu", p.id, "titre", p.titre, "slogan", p.slogan, "descriptif", p.descriptif,
                "adresse", obj("id_adresse", a.id, "adr1", a.adr1, "adr2", a.adr2, "codePostal", a.codePostal,
                        "ville", a.ville, "pays", a.pays),
                "latitude", String.valueOf(p.latitude), "longitude", String.valueOf(p.longitude),
                "distance", distance == null ? null : String.format(Locale.ROOT, "%07.3f", distance),
                "telephone", p.telephone, "email", p.email, "siteInternet", p.siteInternet, "isEnabled", p.isEnabled,
                "isFavoris", followers.contains(viewer), "imageAvatar", avatar(p.avatar), "imageCouverture", avatar(p.cover),
                "photos", p.photos == null || p.photos.isEmpty() ? null : map(p.photos, this::media),
                "categories", p.categories,
                "beacons", map(p.beacons, b -> beacon(b, p)),
                "evenements", map(upcoming, e -> event(e, viewer)),
                "staff", map(filter(roles, r -> r.place == p.id && r.isVerified && user(r.user) != null), r -> obj(
                        "id_role", r.id, "isVisible", r.isVisible, "role", r.role, "utilisateur", lightUser(user(r.user)))),
                "note", mine == null ? null : note(mine),
                "notes", agg,
                "dernierAvis", reviews.isEmpty() ? null : note(reviews.get(0)),
                "moyenne", all.stream().mapToInt(n -> n.note).average().orElse(0.0),
                "nb_abonnes", followers.size(),
                "nb_abonnes_femmes", (int) followers.stream().filter(u -> !u.sexe).count(),
                "nb_abonnes_hommes", (int) followers.stream().filter(u -> u.sexe).count(),
                "nb_connectes", p.nbConnectes, "nb_connectes_femmes", p.nbConnectesFemmes, "nb_connectes_hommes", p.nbConnectesHommes,
                "nb_posts", placePosts.size(),
                "nb_posts_femmes", (int) placePosts.stream().filter(x -> user(x.user) != null && !user(x.user).sexe).count(),
                "nb_posts_hommes", (int) placePosts.stream().filter(x -> user(x.user) != null && user(x.user).sexe).count());
    }

    private Map<String, Object> beacon(Beacon b, Place p) {
        return obj("id_beacon", b.id, "is_actif", b.isActif, "major", b.major, "minor", b.minor, "id_lieu", p.id,
                "rayon", b.rayon, "titre", b.titre);
    }

    private List<Map<String, Object>> allBeacons() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Place p : places) for (Beacon b : p.beacons) list.add(beacon(b, p));
        return list;
    }

    private Map<String, Object> note(Note n) {
        return obj("id_note", n.id, "id_lieu", n.place, "note", n.note, "titre", n.titre, "descriptif", n.descriptif,
                "dateCreation", n.dateCreation, "utilisateur", lightUser(user(n.user, true)));
    }

    private Map<String, Object> event(Event e, User viewer) {
        Participation mine = find(participations, x -> x.event == e.id && x.user == viewer.id);
        return obj("id_evenement", e.id, "id_lieu", e.place, "titre", e.titre, "descriptif", e.descriptif,
                "date_debut", e.dateDebut, "date_fin", e.dateFin, "image", media(e.image), "image_url", mediaUrl(e.image),
                "participants", map(filter(participations, x -> x.event == e.id), this::participant),
                "reponse", mine == null ? null : mine.reponse);
    }

    private Map<String, Object> participant(Participation x) {
        return obj("id_participant", x.id, "reponse", x.reponse, "utilisateur", lightUser(user(x.user, true)));
    }

    private List<Map<String, Object>> privateParticipants(PrivateEvent pe) {
        return map(filter(privateParticipants, x -> x.event == pe.id), this::participant);
    }

    private Map<String, Object> privateEvent(PrivateEvent pe) {
        User owner = user(pe.owner);
        return obj("id_evenement_prive", pe.id, "titre", pe.titre, "descriptif", pe.descriptif,
                "date_debut", pe.dateDebut, "date_fin", pe.dateFin, "image", media(pe.image),
                "owner", owner == null ? null : lightUser(owner), "participants", privateParticipants(pe),
                "is_terminated", terminated(pe), "isModulePhotobooth", false, "isModuleTwitter", false,
                "isModuleSpeaker", false, "isModuleAgenda", false, "isPrinter", false, "isModuleMedia", false,
                "isModuleInstagram", false, "isModuleJournal", false, "is_gif_activated", false, "gif_overlay", null,
                "nbPrintsLimit", 0, "type_camera", 0);
    }

    private List<Map<String, Object>> myPrivateEvents(User me) {
        return map(filter(privateEvents, pe -> isParticipant(me, pe)), this::privateEvent);
    }

    private Map<String, Object> post(Post p) {
        return obj("id_post", p.id, "id_lieu", p.place, "id_evenement_prive", p.privateEvent, "texte", p.texte,
                "image", media(p.image), "video", media(p.video), "is_loop", p.isLoop, "dateCreation", p.dateCreation,
                "utilisateur", lightUser(user(p.user, true)),
                "likes", map(filter(likes, l -> l.post == p.id), this::like), "commentaires", new ArrayList<>());
    }

    private Map<String, Object> like(Like l) {
        return obj("id_like", l.id, "dateCreation", l.dateCreation, "utilisateur", lightUser(user(l.user, true)));
    }

    private Map<String, Object> role(Role r, User viewer) {
        return obj("id_role", r.id, "role", r.role, "isVerified", r.isVerified, "verificationCode", r.verificationCode,
                "lieu", lieu(place(r.place), viewer, null), "dateCreation", r.dateCreation,
                "dateExpirationAbonnement", r.dateExpirationAbonnement, "isAbonnementActif", r.isAbonnementActif,
                "isModuleAgenda", false, "isModuleInstagram", false, "isModuleJournal", false, "isModuleMedia", false,
                "isModulePhotobooth", false, "isModuleSpeaker", false, "isModuleTwitter", false, "isPrinter", false,
                "is_gif_activated", false, "gif_overlay", null, "nbPrintsLimit", 0, "type_camera", 0);
    }

    private Map<String, Object> coupon(Coupon c, User viewer) {
        return obj("id_coupon", c.id, "titre", c.titre, "descriptif", c.descriptif, "codeInvitation", c.code,
                "dateDebut", c.dateDebut, "dateFin", c.dateFin, "dateConsommation", c.dateConsommation,
                "isSwipable", c.isSwipable, "lieu", lieu(place(c.place), viewer, null));
    }

    private Map<String, Object> conversation(Conversation c, User viewer) {
        Message m = c.lastMessage;
        return obj("id_conversation", c.id, "titre", c.titre, "couleur_messages", c.couleur, "date_creation", c.dateCreation,
                "owner", lightUser(user(c.owner, true)),
                "participants", map(filter(users, u -> u != viewer && c.participants.contains(u.id)), this::lightUser),
                "participants_off", new ArrayList<>(),
                "last_message", m == null ? null : obj("id_message", m.id, "id_utilisateur", m.user, "text", m.text,
                        "date_creation", m.dateCreation));
    }

    private String mediaUrl(Integer id) {
        Map<String, Object> m = media(id);
        return m == null ? null : baseUrl + "/medias/original/" + m.get("reference");
    }

    // ======================================================================================== lookups

    /** A user that is not deleted. */
    private User user(Integer id) {
        return user(id, false);
    }

    private User user(Integer id, boolean evenDeleted) {
        return find(users, u -> eq(id, u.id) && (evenDeleted || u.deletedAt == 0));
    }

    private User userByEmail(String email) {
        return blank(email) ? null : find(users, u -> u.deletedAt == 0 && u.email != null && u.email.equalsIgnoreCase(email.trim()));
    }

    private Place place(Integer id) {
        return find(places, p -> eq(id, p.id));
    }

    private PrivateEvent privateEvent(Integer id) {
        return find(privateEvents, p -> eq(id, p.id));
    }

    private List<User> followers(Place p) {
        return filter(users, u -> u.deletedAt == 0 && find(favourites, f -> f[0] == u.id && f[1] == p.id) != null);
    }

    /** Notes having a title or a text, newest first. */
    private List<Note> reviews(Place p) {
        List<Note> list = filter(notes, n -> n.place == p.id && (n.titre != null || n.descriptif != null));
        list.sort(Comparator.comparingLong((Note n) -> n.dateCreation).reversed());
        return list;
    }

    private boolean isParticipant(User u, PrivateEvent pe) {
        return find(privateParticipants, x -> x.event == pe.id && x.user == u.id) != null;
    }

    private boolean isStaff(User u, int placeId) {
        return find(roles, r -> r.user == u.id && r.place == placeId && r.isVerified) != null;
    }

    private static boolean terminated(PrivateEvent pe) {
        return pe.terminated || pe.dateFin < now();
    }

    // ======================================================================================== helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    static <T, R> List<R> map(List<T> list, java.util.function.Function<T, R> f) {
        return list.stream().map(f).collect(Collectors.toCollection(ArrayList::new));
    }

    static boolean eq(Integer a, int b) {
        return a != null && a == b;
    }

    static int orElse(Integer v, int other) {
        return v == null ? other : v;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    static Integer num(Params p, String name) {
        Integer v = parseInt(p.get(name));
        return v != null || !name.startsWith("id_") ? v : parseInt(p.get("id"));
    }

    static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double parseDouble(String s) {
        try {
            return blank(s) ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Unix seconds from a number in seconds or milliseconds (values above 10^11). */
    static long seconds(String s) {
        try {
            long v = Long.parseLong(s.trim());
            return Math.abs(v) > 100_000_000_000L ? v / 1000 : v;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            return hex(d.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}

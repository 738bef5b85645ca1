package com.evnenia.se.socialevents.WebService;

/**
 * web service response
 * The app reads nothing of it: the follow state is flipped locally, then the place is fetched again.
 */

public class PostPlace_Like {
}

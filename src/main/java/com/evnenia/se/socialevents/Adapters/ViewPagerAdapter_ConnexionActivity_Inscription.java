/*
 * The pager asks getItem for each of the four positions, and each case builds a new sign-up
 * fragment. The fixed count keeps requested positions within 0 to 3.
 */
package com.evnenia.se.socialevents.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionEmailFragment;
import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionGenderFragment;
import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionGeneralConditionsFragment;
import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionNamesFragment;

/**
 * The four sign-up pages. The order is the one the fragments' switchFragment calls rely on:
 * e-mail, gender, names, general conditions.
 */
public class ViewPagerAdapter_ConnexionActivity_Inscription extends FragmentPagerAdapter {

    public ViewPagerAdapter_ConnexionActivity_Inscription(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when the fragment manager has no
                // fragment for that position yet, so existing pages are reused.
                return new InscriptionEmailFragment();
            case 1:
                return new InscriptionGenderFragment();
            case 2:
                return new InscriptionNamesFragment();
            case 3:
                return new InscriptionGeneralConditionsFragment();
        }
        // Positions outside 0 to 3 give null. getCount keeps the pager from asking for them.
        return null;
    }

    @Override
    public int getCount() {
        // The count must equal the number of cases above.
        return 4;
    }
}

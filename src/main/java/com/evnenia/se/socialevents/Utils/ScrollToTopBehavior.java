/*
 * Lets a CoordinatorLayout drive a floating action button from a list. layoutDependsOn ties the
 * button to any SuperRecyclerView sibling. Each time that view changes, onDependentViewChanged
 * reads the list's first visible position and shows the button when the list is scrolled past the
 * top, or hides it when the list is at the top or shows nothing.
 */
package com.evnenia.se.socialevents.Utils;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * Class used to show the FAB while the list is scrolled away from the top and hide it otherwise.
 */
public class ScrollToTopBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    public ScrollToTopBehavior(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {

        // Because only SuperRecyclerView dependencies are accepted here, the cast in
        // onDependentViewChanged holds.
        return dependency instanceof SuperRecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final FloatingActionButton fab, View dependency) {

        if (dependency != null && fab != null) {

            RecyclerView.LayoutManager layoutManager = ((SuperRecyclerView) dependency).getRecyclerView().getLayoutManager();

            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {

                int mListFirstVisibleItemIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition gives -1 when no item is visible, as with an empty
                // list, so that case is handled like being at the top.
                boolean mListFirstVisibleItemIndexValid = (mListFirstVisibleItemIndex != -1);
                boolean mListScrolledToTop = (mListFirstVisibleItemIndex == 0);

                // Each branch acts only on a change. A visible button at index 0 is hidden, and a
                // hidden button at, say, index 3 is shown. A visible button at index 3 or a hidden
                // one at index 0 falls through to false.
                if (fab.getVisibility() == View.VISIBLE) {

                    if (!mListFirstVisibleItemIndexValid || mListScrolledToTop) {

                        fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {

                            @Override
                            public void onHidden(FloatingActionButton hiddenFab) {

                                // Setting INVISIBLE once the hide animation ends means the next
                                // call sees a non-visible button and can take the show branch.
                                fab.setVisibility(View.INVISIBLE);
                            }
                        });

                        return true;
                    }

                } else {

                    if (mListFirstVisibleItemIndexValid && !mListScrolledToTop) {

                        fab.show();

                        return true;
                    }

                }
            }

        }

        // False tells the layout that this call did not change the button's size or position.
        return false;
    }
}

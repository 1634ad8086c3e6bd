/*
 * Shows one fragment at a time from a fixed list inside this FrameLayout and swaps fragments with
 * slide animations. setPages must be called before the view is attached, because
 * onAttachedToWindow uses the stored FragmentManager and list to add the current page. next and
 * prev move the index by one and replace the shown fragment, returning false at either end. The
 * index is written into SavedState on save and read back on restore.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.bririto.lite.android.R;

/**
 * Simple view that implements a single-screen fragment pager.
 */
public class BoringPager extends FrameLayout {
    private FragmentManager fragmentManager;
    private List<? extends Fragment> pages;
    /**
     * Index into pages of the fragment now shown; only next, prev and state restore change it.
     */
    private int currentPage = 0;

    public BoringPager(Context context) {
        super(context);
    }

    public BoringPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoringPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPages(FragmentManager fragmentManager, List<? extends Fragment> pages) {
        this.fragmentManager = fragmentManager;
        this.pages = pages;
    }

    public int getCount() {
        return (pages != null) ? pages.size() : 0;
    }

    /**
     * Needs setPages to have been called with a non-empty list, or the lookup fails.
     */
    public Fragment getCurrentPage() {
        return pages.get(currentPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current page is added only when the container has no child yet, so a second attach
        // does not stack another fragment. commitAllowingStateLoss lets the add go through even
        // after state was saved.
        if (getChildCount() == 0) {
            fragmentManager.beginTransaction()
                    .add(getId(), pages.get(currentPage))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The pre-increment moves the index before the lookup. With 3 pages and index 1, 1 < 2 holds,
     * so page 2 is shown. At index 2 the test fails and false is returned. With no pages the bound
     * is -1, so the call always returns false.
     */
    public boolean next() {
        if (currentPage < getCount() - 1) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
                    .replace(getId(), pages.get(++currentPage))
                    .commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of next. At index 0 nothing changes and false is returned.
     */
    public boolean prev() {
        if (currentPage > 0) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right)
                    .replace(getId(), pages.get(--currentPage))
                    .commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the superclass state so only currentPage is added to it.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), currentPage);
    }
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of any other type is passed to the superclass unchanged, and currentPage keeps its
        // value.
        if (state instanceof SavedState) {
            final SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            currentPage = ss.currentPage;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Saved view state holding the current page.
     */
    public static class SavedState extends BaseSavedState {
        final int currentPage;

        /**
         * Reads in the same order writeToParcel writes: the superclass data first, then the page
         * index.
         */
        public SavedState(Parcel in) {
            super(in);
            this.currentPage = in.readInt();
        }

        public SavedState(Parcelable state, int currentPage) {
            super(state);
            this.currentPage = currentPage;
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }

        /**
         * Used by the Parcelable machinery to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

/*
 * Feeds a two-page ViewPager2 with push lists: page 0 shows regular pushes and page 1 archived
 * ones, each through ManagerPushFragment. Each page also receives the archived flag and a flag
 * that says which page it is. When the adapter is not archived and both lists are loaded, the
 * constructor marks every push disabled, changing the shared Push objects themselves.
 */
package alnolia;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.push.data.Push;
import ru.beltanix.SmartTransport.push.fragment.ManagerPushFragment;

public class PushPagerAdapter extends FragmentStateAdapter {
    public final boolean archived;
    public final PushLists pushes;
    /**
     * Has to match the positions createFragment handles, which are 0 and 1.
     */
    private static final int PAGE_COUNT = 2;

    public PushPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, PushLists pushes, boolean archived) {
        super(fragmentManager, lifecycle);
        this.pushes = pushes;
        this.archived = archived;

        // помечаем все пуши как disabled
        // null lists stand for a failed load and are shown as an error
        if (!archived && this.pushes.regularPushes != null && this.pushes.archivedPushes != null) {
            for (Push p : this.pushes.archivedPushes) {
                p.enabled = false;
            }

            for (Push p : this.pushes.regularPushes) {
                p.enabled = false;
            }
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ArrayList<Push> pages;

        Boolean b;
        // Any position other than 1, including 0, gets the regular list and a false page flag.
        if(position == 1) {
            b = true;
            pages = pushes.archivedPushes;
        } else {
            b = false;
            pages = pushes.regularPushes;
        }

        return ManagerPushFragment.newInstance(pages,archived, b);
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}

/*
 * Holds one RewardAdFragment reference that is fixed at construction.
 */
package app.ads;

public final class FragmentHolder {
    public final RewardAdFragment fragment;

    public FragmentHolder(RewardAdFragment fragment) {
        this.fragment = fragment;
    }


}

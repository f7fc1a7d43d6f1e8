package com.mivorio.dev230101.app308793;

/**
 * Told which adapter position was tapped.
 */
public interface ItemClickListener
{
    void onItemClick(int position);
}

package com.tordera.brandapp.controllers

import android.view.View

/**
 * Click callbacks for the six wheel items, bound as the layout's presenter. Each receives the
 * clicked view and is expected to store the item's series index before navigating.
 */
interface WheelMenuPresenter {
    /**
     * Called when the Eiffel Tower item is clicked.
     * @param view it's the view that was clicked
     */
    fun onEiffelTowerClick(view: View)

    /**
     * Called when the Paris arch item is clicked.
     * @param view it's the view that was clicked
     */
    fun onParisTheArchClick(view: View)

    /**
     * Called when the Moulin Rouge item is clicked.
     * @param view it's the view that was clicked
     */
    fun onMoulinRougeClick(view: View)

    /**
     * Called when the Notre Dame item is clicked.
     * @param view it's the view that was clicked
     */
    fun onNotreDameClick(view: View)

    /**
     * Called when the Sacred Heart item is clicked.
     * @param view it's the view that was clicked
     */
    fun onSacredHeartClick(view: View)

    /**
     * Called when the Louvre Museum item is clicked.
     * @param view it's the view that was clicked
     */
    fun onLouvreMuseumClick(view: View)


}

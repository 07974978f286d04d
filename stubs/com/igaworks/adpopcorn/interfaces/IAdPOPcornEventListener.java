/* Stand-in for Adpopcorn's offerwall event listener. */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
    void OnClosedOfferWallPage();
}

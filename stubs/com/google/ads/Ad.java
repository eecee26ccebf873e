// Stand-in for the Google AdMob SDK (com.google.ads): no ad network is reached; see README.
package com.google.ads;

/**
 * An ad that is shown to the user.
 */
public interface Ad {
}

// Stand-in for the cross-promotion download: the promoted app's package name and image would come from
// an ad service, which is not rebuilt here. While Main.REDIRECTS_ACTIVE is false, as shipped, it leaves
// the redirect not ready and reaches no server.
package com.galtarix.adventurerlumberjack.redirects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtarix.adventurerlumberjack.Main;

public class Downloader {
    public String packageName;
    public TextureRegion customAdR;

    /**
     * Only marks the redirect not ready; packageName and customAdR stay null, and onResume and
     * onPause do nothing.
     */
    public Downloader(Main main, RedirectManager redirectManager) {
        redirectManager.setRedirectReady(false);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}

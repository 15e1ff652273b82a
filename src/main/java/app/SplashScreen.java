package app;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * Splash screen for application.
 */
public abstract class SplashScreen extends BaseCanvas implements Runnable, PublicKeys {
        private javax.microedition.lcdui.Image image = null;
	
        /** Time screen rendered and shown */
        private long shownAt = 0;
	
        /**
         * Creates the splash screen showing the given image resource.
         */
        public SplashScreen(String logo) {
                // A missing or unreadable image leaves image null, so only the background is
                // drawn.
                try {
                        image = CalraRel.createImage(logo, "b.e");
                } catch (Exception e) {
                        // Ignore
                }
        }
	
        protected synchronized void paint(javax.microedition.lcdui.Graphics g) {
                setFullScreenMode(true);
                g.setColor(0xC1C1C1);
                g.fillRect(0, 0, getWidth(), getHeight());
                if (image != null) {
                        g.drawImage(image, getWidth() / 2, (getHeight() - image.getHeight()) / 2, javax.microedition.lcdui.Graphics.HCENTER | javax.microedition.lcdui.Graphics.TOP);
                }
                // Run this screen on a new thread, once: on the first paint
                if (shownAt == 0) {
                        new Thread(this).start();
                }

                // Stamped on every paint; waitFor counts its wait from this stamp.
                shownAt = System.currentTimeMillis();
        }
	
        /**
         * Waits until the given time has passed since the screen was shown, then drops the image.
         */
        public final synchronized void waitFor(long millis) {
                // Sleeps only what is left of millis since the last paint, or the full time if
                // never painted; notify() on this screen ends the wait early.
                long sleepTime = millis;
                if (shownAt != 0) {
                        sleepTime += shownAt - System.currentTimeMillis();
                }
                if (sleepTime > 0) {
                        try {
                                wait(sleepTime);
                        } catch (Exception e) {
                        }
                }
                // Drops the image reference so it can be reclaimed after the splash is done.
                image = null;
        }

        static {
                CalraRel.classLoaded("b.e");
        }

        public static void staticClinitSuperClone() {
                CalraRel.classLoaded("b.e");
        }

        public void keyPressed(int val) {
                CalraRel.globalKeyPressed(this, val);
        }

        public void __keyPressed(int val) {
                super.__keyPressed(val);
        }

        public void keyRepeated(int val) {
                CalraRel.globalKeyRepeated(this, val);
        }

        public void __keyRepeated(int val) {
                super.__keyRepeated(val);
        }

        public void keyReleased(int val) {
                CalraRel.globalKeyReleased(this, val);
        }

        public void __keyReleased(int val) {
                super.__keyReleased(val);
        }

        public static void staticSuperCleaningRoutine() {}
}

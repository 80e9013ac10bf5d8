/*
 * Holds the claimed country under the player, plus a short-lived record of the country just left.
 * setClaim replaces the current values. When the name goes from set to blank, it first copies the
 * old name, color and farewell into the exit fields and starts a 60-tick countdown. tick runs the
 * countdown down, and ClientEvents reads the getters each frame to choose the banner.
 */
package com.vellavik.client;

/**
 * Etat client du pays reclame sous le joueur.
 */
public final class ClaimedChunkOverlayState {
    private static String countryName = "";
    private static String welcomeMessage = "";
    private static String farewellMessage = "";
    /**
     * Colors are stored with no alpha byte; the renderer ORs in 0xFF000000 before drawing.
     */
    private static int countryColor = 0x00FFD36B;
    private static String exitCountryName = "";
    private static int exitCountryColor = 0x00FFD36B;
    private static String exitFarewellMessage = "";
    /**
     * Counts down in tick; the farewell banner is eligible only while this is above zero.
     */
    private static int exitTicks;

    private ClaimedChunkOverlayState() {}

    /**
     * Null strings become "", so these three getters never return null, and the mask drops the top
     * byte, e.g. 0xFF123456 becomes 0x00123456.
     */
    public static void setClaim(String name, String message, String farewell, int color) {
        String previousCountry = countryName;
        int previousColor = countryColor;
        String previousFarewell = farewellMessage;
        countryName = name == null ? "" : name;
        welcomeMessage = message == null ? "" : message;
        farewellMessage = farewell == null ? "" : farewell;
        countryColor = color & 0x00FFFFFF;
        // Only a change from a named country to a blank one starts the exit banner. Going straight
        // from one country to another does not, and repeated blank updates do not restart it,
        // because the previous name is then blank too.
        if (!previousCountry.isBlank() && countryName.isBlank()) {
            exitCountryName = previousCountry;
            exitCountryColor = previousColor;
            exitFarewellMessage = previousFarewell;
            // 60 ticks = 3 secondes.
            exitTicks = 60;
        }
    }

    public static String countryName() {
        return countryName;
    }

    public static String welcomeMessage() {
        return welcomeMessage;
    }

    public static String exitFarewellMessage() {
        return exitFarewellMessage;
    }

    public static int countryColor() {
        return countryColor;
    }

    public static String exitCountryName() {
        return exitCountryName;
    }

    public static int exitCountryColor() {
        return exitCountryColor;
    }

    public static int exitTicks() {
        return exitTicks;
    }

    /**
     * At zero it clears the name and farewell but keeps exitCountryColor; the renderer also
     * requires a non-blank exit name, so the banner stops.
     */
    public static void tick() {
        if (exitTicks > 0 && --exitTicks == 0) {
            exitCountryName = "";
            exitFarewellMessage = "";
        }
    }
}

/*
 * Mirrors the player's country data as sent by the server. apply overwrites every field from one
 * packet and then asks an open WarMenuScreen or CountryLevelScreen to rebuild, so those screens
 * see the new values at once. Other screens and callers just read the static getters. Until the
 * first packet arrives, the fields keep the defaults set here.
 */
package com.vellavik.client;

import com.vellavik.network.CountryDataS2CPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Etat client du pays, synchronise par CountryDataS2CPacket.
 */
public final class ClientCountryState {
    private static boolean hasCountry;
    private static String countryName = "";
    private static boolean owner;
    /**
     * Replaced by a fresh list on each apply and only ever handed out as a copy, so the stored
     * list changes only through apply.
     */
    private static List<String> members = new ArrayList<>();
    private static String welcomeMessage = "";
    private static String farewellMessage = "";
    private static int countryColor = 0x00FFD36B;
    private static int claimCount;
    private static int claimLimit;
    private static int countryLevel;
    /**
     * Default of 3 matches the level-0 entry of CountryLevelScreen's member table.
     */
    private static int memberLimit = 3;
    private static String message = "";

    private ClientCountryState() {}

    /**
     * Copies the packet field by field with no checks, so whatever the server sends, including a
     * negative level, is stored as is.
     */
    public static void apply(CountryDataS2CPacket packet) {
        hasCountry = packet.hasCountry();
        countryName = packet.countryName();
        owner = packet.owner();
        members = new ArrayList<>(packet.members());
        welcomeMessage = packet.welcomeMessage();
        farewellMessage = packet.farewellMessage();
        countryColor = packet.countryColor();
        claimCount = packet.claimCount();
        claimLimit = packet.claimLimit();
        countryLevel = packet.countryLevel();
        memberLimit = packet.memberLimit();
        message = packet.message();

        // Runs only after every field is set, so the rebuilt screen reads this packet's values.
        // Only these two screen types are refreshed; no other open screen is told.
        if (Minecraft.m_91087_().f_91080_ instanceof WarMenuScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof CountryLevelScreen levelScreen) {
            levelScreen.refreshFromServer();
        }
    }

    public static boolean hasCountry() {
        return hasCountry;
    }

    public static String countryName() {
        return countryName;
    }

    public static boolean owner() {
        return owner;
    }

    /**
     * List.copyOf gives an unmodifiable copy, so callers can't change the stored list; it throws
     * if the list holds a null entry.
     */
    public static List<String> members() {
        return List.copyOf(members);
    }

    public static String welcomeMessage() {
        return welcomeMessage;
    }

    public static String farewellMessage() {
        return farewellMessage;
    }

    public static int countryColor() {
        return countryColor;
    }

    public static int claimCount() {
        return claimCount;
    }

    public static int claimLimit() {
        return claimLimit;
    }

    public static int countryLevel() {
        return countryLevel;
    }

    public static int memberLimit() {
        return memberLimit;
    }

    public static String message() {
        return message;
    }
}

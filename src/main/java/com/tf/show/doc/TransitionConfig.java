/*
 * Converts between the document's named transitions and numeric effect, direction and duration
 * values, in both directions, using three fixed tables. getType, getDirection and getDuration read
 * a SlideTransition; toTransition builds one back, picking a direction name that suits the effect
 * and the speed nearest the duration.
 */
package com.tf.show.doc;

/**
 * Turns a slide's transition as the document names it (SlideTransition: effect and direction
 * names, speed) into the numbers the slide show's transition player takes: effect type (0 for
 * none), direction option and duration in seconds.
 */
public class TransitionConfig {

    /**
     * Effect names by effect type, as the .ppt format numbers its slide transition effects
     * (0 cut ... 27 circle); null where no effect has the number.
     */
    private static final String[] EFFECTS = {
        "cut", "random", "blinds", "checker", "cover", "dissolve", "fade", "pull", "randomBar",
        "strips", "wipe", "zoom", null, "split", null, null, null, "diamond", "plus", "wedge",
        "push", "comb", "newsflash", null, null, null, "wheel", "circle"
    };

    /** Direction names and the direction options of the transition player. */
    private static final String[][] DIRECTIONS = {
        {"l", "1"}, {"r", "2"}, {"u", "3"}, {"d", "4"},
        {"lu", "5"}, {"ld", "6"}, {"ru", "7"}, {"rd", "8"},
        {"vert", "3"}, {"horz", "1"}, {"in", "1"}, {"out", "2"}
    };

    /** Seconds of the slow, medium and fast speeds. */
    private static final float[] DURATIONS = {1.0f, 0.75f, 0.5f};

    /**
     * The effect type of the transition: 0 for none (no transition, a cut, or an effect the
     * player doesn't know).
     */
    public int getType(SlideTransition transition) {
        if (transition == null || transition.type == null) {
            return 0;
        }
        // The effect type is the name's index in EFFECTS, so "cut" at index 0 also gives 0, the
        // same as no transition; for example, "fade" gives 6.
        for (int i = 0; i < EFFECTS.length; i++) {
            if (transition.type.equals(EFFECTS[i])) {
                return i;
            }
        }
        return 0;
    }

    /** The direction option of the transition, 0 when it names none. */
    public int getDirection(SlideTransition transition) {
        if (transition == null || transition.direction == null) {
            return 0;
        }
        // First match wins; "vert" gives 3 and "horz" gives 1, the same options as "u" and "l".
        for (String[] direction : DIRECTIONS) {
            if (direction[0].equals(transition.direction)) {
                return Integer.parseInt(direction[1]);
            }
        }
        return 0;
    }

    /**
     * The transition of effect type, direction option and duration (seconds) as the document names
     * it, keeping the advance settings of base (null: the defaults). Type 0 is no transition (no
     * effect name); null when the type has no effect name (the caller keeps what it had). The
     * direction is named as the effect names its directions (horz/vert for the line effects, in/out
     * for zoom, sides and corners otherwise); an option no name stands for gives none. The speed
     * is the one whose length is nearest the duration.
     */
    public SlideTransition toTransition(int type, int option, float duration, SlideTransition base) {
        // Out-of-range types and the table's null slots give null; type 0 passes and clears both
        // effect and direction.
        if (type < 0 || type >= EFFECTS.length || (type != 0 && EFFECTS[type] == null)) {
            return null;
        }
        // Cloning base keeps its advance settings while type, direction and speed are overwritten.
        SlideTransition transition = base != null ? base.clone() : new SlideTransition();
        transition.type = type == 0 ? null : EFFECTS[type];
        transition.direction = type == 0 ? null : directionName(transition.type, option);
        int speed = 0;
        // Picks the nearest of the three durations and keeps the lower index on a tie. Example:
        // 0.6 s is 0.4 from slow, 0.15 from medium and 0.1 from fast, so the speed is 2.
        for (int i = 1; i < DURATIONS.length; i++) {
            if (Math.abs(DURATIONS[i] - duration) < Math.abs(DURATIONS[speed] - duration)) {
                speed = i;
            }
        }
        transition.speed = speed;
        return transition;
    }

    private static String directionName(String effect, int option) {
        // Line effects take only vert or horz, zoom takes only in or out, and every other effect
        // takes only the side and corner names. For example, option 3 gives vert for blinds and u
        // for wipe, and option 2 gives out for zoom.
        boolean axis = "blinds".equals(effect) || "checker".equals(effect) || "comb".equals(effect)
                || "randomBar".equals(effect) || "split".equals(effect);
        boolean zoom = "zoom".equals(effect);
        for (String[] direction : DIRECTIONS) {
            boolean axisName = direction[0].equals("vert") || direction[0].equals("horz");
            boolean zoomName = direction[0].equals("in") || direction[0].equals("out");
            if (axisName == axis && zoomName == zoom && Integer.parseInt(direction[1]) == option) {
                return direction[0];
            }
        }
        return null;
    }

    /** How long the transition plays, in seconds, from its speed. */
    public float getDuration(SlideTransition transition) {
        int speed = transition != null ? transition.speed : 2;
        // An out-of-range speed is clamped, so 5 gives 0.5 s and -1 gives 1.0 s; a null transition
        // counts as fast.
        return DURATIONS[Math.max(0, Math.min(DURATIONS.length - 1, speed))];
    }
}

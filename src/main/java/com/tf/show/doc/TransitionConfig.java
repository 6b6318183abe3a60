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
        for (String[] direction : DIRECTIONS) {
            if (direction[0].equals(transition.direction)) {
                return Integer.parseInt(direction[1]);
            }
        }
        return 0;
    }

    /** How long the transition plays, in seconds, from its speed. */
    public float getDuration(SlideTransition transition) {
        int speed = transition != null ? transition.speed : 2;
        return DURATIONS[Math.max(0, Math.min(DURATIONS.length - 1, speed))];
    }
}

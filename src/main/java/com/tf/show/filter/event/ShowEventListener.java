package com.tf.show.filter.event;

/**
 * Listens to events of a show reader.
 */
public interface ShowEventListener {

    /**
     * Invoked at the beginning of filtering.
     * @param event
     */
    void onBegin(ShowEvent event);
    
    /**
     * Invoked at the end of filtering.
     * @param event
     */
    void onEnd(ShowEvent event);

}

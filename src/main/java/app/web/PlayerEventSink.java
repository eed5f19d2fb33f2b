/*
 * Target of player and voice events; json must already be valid JSON.
 */
package app.web;

/** Takes the player's events to the page: a name and its data as JSON. */
public interface PlayerEventSink {
    void send(String event, String json);
}

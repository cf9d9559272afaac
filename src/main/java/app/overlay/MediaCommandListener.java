package app.overlay;

/** Media commands from the panel: "data_play", "data_pre", anything else is next. */
public interface MediaCommandListener {
    void onCommand(String command);
}

package jaldalix.common.plugin;

import java.util.List;

/**
 * A plugin that reports loaded TextMessage lists, or an error, to a Listener.
 */
public interface DataPlugin extends Plugin {

    void setListener(Listener listener);

    String getName();

    public interface Listener {
        void onDataLoaded(List<TextMessage> list);

        void onError();
    }
}

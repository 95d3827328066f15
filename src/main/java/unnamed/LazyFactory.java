package unnamed;

import com.teltevel.budget_flow.MainActivity;

/** Creates a lazily made value, picked by index. 0: the share handler of a MainActivity. */
public final class LazyFactory {
    public final int index;
    public final Object owner;

    public LazyFactory(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    public Object create() {
        switch (index) {
            case 0:
                return new ShareIntentHandler((MainActivity) owner);
            default:
                return null;
        }
    }
}

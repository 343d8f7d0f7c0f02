// Stand-in for the IKEv2 module's profile store: the profiles of the current start
// and the cursor the engine takes them from, one after another.
package j3;

import com.core.ikev2.data.VpnProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    private final List<VpnProfile> profiles = new ArrayList<>();
    private volatile Iterator<VpnProfile> cursor;

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public List<VpnProfile> getProfiles() {
        return profiles;
    }

    public Iterator<VpnProfile> getCursor() {
        return cursor;
    }

    public void setCursor(Iterator<VpnProfile> cursor) {
        this.cursor = cursor;
    }
}

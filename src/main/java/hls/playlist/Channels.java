/*
 * Immutable channel description holding a count and a read-only list of object coding identifiers,
 * both taken from a q7_2 source. Value equality and hashing use both fields, and toString always
 * prints both.
 */
package hls.playlist;

import com.google.android.gms.internal.ads.q7_2;

import common.PathBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Channels {
    public final int count;
    public final List objectCodingIdentifiers;

    public Channels(q7_2 source) {
        this.count = source.v;
        // Throws ClassCastException if x is not an ArrayList, and NullPointerException at size()
        // if it is null.
        ArrayList list = (ArrayList) source.x;
        int size = list.size();
        // Empty, single and larger lists are stored as the shared empty list, a singleton and a
        // wrapped copy respectively. Changes to the source list afterwards are not seen.
        this.objectCodingIdentifiers = size != 0 ? size != 1 ? Collections.unmodifiableList(new ArrayList(list)) : Collections.singletonList(list.get(0)) : Collections.emptyList();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Channels) {
            Channels channels = (Channels) obj;
            if (this.count == channels.count && this.objectCodingIdentifiers.equals(channels.objectCodingIdentifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The seed is count + 177573, then PathBuilder.addListHash folds in the list using 32 ×
        // seed and seed.
        int hash = this.count + 177573;
        return PathBuilder.addListHash(hash << 5, hash, this.objectCodingIdentifiers);
    }

    @Override
    public final String toString() {
        return "Channels{count=" + this.count + ", objectCodingIdentifiers=" + this.objectCodingIdentifiers + "}";
    }
}

/*
 * Immutable value for one alternative rendition of an HLS playlist, copied field by field from an
 * AlternativeRenditionBuilder. equals, hashCode and toString cover the same thirteen fields in the
 * same order, so the three stay consistent. groupId, name and characteristics are required,
 * because equals and hashCode dereference them directly; every other reference field may be null.
 */
package hls.playlist;

import common.PathBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import util.IntHelper;

public final class AlternativeRendition {
    public final String assocLanguage;
    /**
     * Boxed so that null is a valid third state. equals and hashCode handle null through Objects,
     * and toString leaves the field out when it is null.
     */
    public final Boolean defaultRendition;
    /**
     * Kind code: 1 AUDIO, 2 VIDEO, 3 SUBTITLES, 4 CLOSED_CAPTIONS, as toString decodes it. Any
     * other value prints as "null".
     */
    public final int type;
    public final String uri;
    /**
     * Must not be null: equals calls groupId.equals and hashCode calls groupId.hashCode without a
     * check.
     */
    public final String groupId;
    public final String language;
    /**
     * Must not be null for the same reason as groupId.
     */
    public final String name;
    public final String stableRenditionId;
    public final Boolean autoSelect;
    public final Boolean forced;
    public final String inStreamId;
    /**
     * Always non-null and read-only after construction; see the normalisation in the constructor.
     */
    public final List characteristics;
    public final Channels channels;

    public AlternativeRendition(AlternativeRenditionBuilder alternativeRenditionBuilder) {
        this.type = alternativeRenditionBuilder.type;
        this.uri = alternativeRenditionBuilder.uri;
        this.groupId = alternativeRenditionBuilder.groupId;
        this.language = alternativeRenditionBuilder.language;
        this.assocLanguage = alternativeRenditionBuilder.assocLanguage;
        this.name = alternativeRenditionBuilder.name;
        this.stableRenditionId = alternativeRenditionBuilder.stableRenditionId;
        this.defaultRendition = alternativeRenditionBuilder.defaultRendition;
        this.autoSelect = alternativeRenditionBuilder.autoSelect;
        this.forced = alternativeRenditionBuilder.forced;
        this.inStreamId = alternativeRenditionBuilder.inStreamId;
        // A null builder list throws NullPointerException at size().
        ArrayList list = alternativeRenditionBuilder.characteristics;
        int size = list.size();
        // Stores a read-only list sized to the contents: the shared empty list for 0 elements, a
        // singleton for 1, otherwise a wrapped copy. Later changes to the builder's list therefore
        // never show through this object.
        this.characteristics = size != 0
                ? size != 1 ? Collections.unmodifiableList(new ArrayList(list)) : Collections.singletonList(list.get(0))
                : Collections.EMPTY_LIST;
        this.channels = alternativeRenditionBuilder.channels;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AlternativeRendition) {
            AlternativeRendition alternativeRendition = (AlternativeRendition) obj;
            // type is compared through IntHelper.areEqual. Optional fields use Objects.equals,
            // while groupId, name and characteristics use their own equals and throw if this
            // object holds null in any of them.
            if (IntHelper.areEqual(this.type, alternativeRendition.type) && Objects.equals(this.uri, alternativeRendition.uri) && this.groupId.equals(alternativeRendition.groupId) && Objects.equals(this.language, alternativeRendition.language) && Objects.equals(this.assocLanguage, alternativeRendition.assocLanguage) && this.name.equals(alternativeRendition.name) && Objects.equals(this.stableRenditionId, alternativeRendition.stableRenditionId) && Objects.equals(this.defaultRendition, alternativeRendition.defaultRendition) && Objects.equals(this.autoSelect, alternativeRendition.autoSelect) && Objects.equals(this.forced, alternativeRendition.forced) && Objects.equals(this.inStreamId, alternativeRendition.inStreamId) && this.characteristics.equals(alternativeRendition.characteristics) && Objects.equals(this.channels, alternativeRendition.channels)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each step computes field hash + 33 × running value, since (h << 5) + h is 33h. For a
        // running value of 10, the next step adds 330 to the field's hash. Optional strings and
        // the list go through PathBuilder helpers that receive the same two parts.
        int hash = IntHelper.hashOf(this.type) + 177573;
        int uriHash = PathBuilder.addHash(this.uri, hash << 5, hash);
        int groupIdHash = this.groupId.hashCode() + (uriHash << 5) + uriHash;
        int languageHash = PathBuilder.addHash(this.language, groupIdHash << 5, groupIdHash);
        int assocLanguageHash = PathBuilder.addHash(this.assocLanguage, languageHash << 5, languageHash);
        int nameHash = this.name.hashCode() + (assocLanguageHash << 5) + assocLanguageHash;
        int stableRenditionIdHash = PathBuilder.addHash(this.stableRenditionId, nameHash << 5, nameHash);
        int defaultRenditionHash = Objects.hashCode(this.defaultRendition) + (stableRenditionIdHash << 5) + stableRenditionIdHash;
        int autoSelectHash = Objects.hashCode(this.autoSelect) + (defaultRenditionHash << 5) + defaultRenditionHash;
        int forcedHash = Objects.hashCode(this.forced) + (autoSelectHash << 5) + autoSelectHash;
        int inStreamIdHash = PathBuilder.addHash(this.inStreamId, forcedHash << 5, forcedHash);
        int characteristicsHash = PathBuilder.addListHash(inStreamIdHash << 5, inStreamIdHash, this.characteristics);
        return Objects.hashCode(this.channels) + (characteristicsHash << 5) + characteristicsHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AlternativeRendition{type=");
        int i = this.type;
        String str = "null";
        // Nested conditionals map the kind codes 1 to 4 onto their names; anything else appends
        // the literal "null".
        sb.append(i != 1 ? i != 2 ? i != 3 ? i != 4 ? str : "CLOSED_CAPTIONS" : "SUBTITLES" : "VIDEO" : "AUDIO");
        // Optional fields are appended only when non-null, while groupId, name and characteristics
        // are always printed.
        if (this.uri != null) {
            sb.append(", uri=").append(this.uri);
        }
        sb.append(", groupId=").append(this.groupId);
        if (this.language != null) {
            sb.append(", language=").append(this.language);
        }
        if (this.assocLanguage != null) {
            sb.append(", assocLanguage=").append(this.assocLanguage);
        }
        sb.append(", name=").append(this.name);
        if (this.stableRenditionId != null) {
            sb.append(", stableRenditionId=").append(this.stableRenditionId);
        }
        if (this.defaultRendition != null) {
            sb.append(", defaultRendition=").append(this.defaultRendition);
        }
        if (this.autoSelect != null) {
            sb.append(", autoSelect=").append(this.autoSelect);
        }
        if (this.forced != null) {
            sb.append(", forced=").append(this.forced);
        }
        if (this.inStreamId != null) {
            sb.append(", inStreamId=").append(this.inStreamId);
        }
        // An empty list prints as [].
        sb.append(", characteristics=").append(this.characteristics);
        if (this.channels != null) {
            sb.append(", channels=").append(this.channels);
        }
        return sb.append("}").toString();
    }
}

/*
 * Maps a resource id to a sibling resource whose entry name has the rom version suffix nearest the
 * device's version, so one reference can resolve to a version-specific layout, drawable or style.
 * There are two lazily built singletons: one for the merged rom version read from a Context, and
 * one for the current rom version. The version, suffix strings and regex patterns are static
 * fields, so building either instance or calling setDemesticPattern changes what both use.
 * getMapId filters by version, id validity and its caches, strips the matched suffix, lets
 * findBigger choose a search direction and lets getTarget walk the adjacent ids. Results are
 * cached in targetResMap, or in noTargetResMap when an id maps to itself.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.SparseIntArray;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomVersionResMap implements MapInterface {
    private static final String TAG = "vresmap_6.0.0.9";
    /**
     * Suffix regex for plain entry names: "_rom" plus two digits, or "_vos" plus one digit in the
     * overseas build, each optionally followed by an underscore and a digit, anchored at the end.
     * For example, it matches "_rom13_0" in "bg_rom13_0".
     */
    private static Pattern romPattern;
    private static String romPatternStr;
    /**
     * Suffix regex for style entry names, which contain dots: ".Rom" plus two digits, or ".Vos"
     * plus one digit overseas, as in the ending ".Rom13_0".
     */
    private static Pattern styleRomPattern;
    private static String styleRomPatternStr;
    /**
     * The two domestic patterns always use the "_rom" and ".Rom" forms whatever the region, and
     * serve as a second try for overseas builds.
     */
    private static Pattern romPatternDemestic;
    private static String romPatternDemesticStr;
    private static Pattern stylePatternDemestic;
    private static String stylePatternDemesticStr;
    private static volatile RomVersionResMap INSTANCE = null;
    private static volatile RomVersionResMap INSTANCE_MERGED = null;
    /**
     * Set by every constructor call, so the instance built last decides the version both
     * singletons compare against.
     */
    private static float sRomVersion;
    private static String targetSuffix;
    private static String sPackageName;
    /**
     * Per-instance flag, but toggling it recompiles the static patterns shared by every instance.
     */
    private boolean mIsDemesticPattern;
    /**
     * Cache from a source id to the mapped id it resolved to; an id is never a key here and in
     * noTargetResMap at the same time.
     */
    private final SparseIntArray targetResMap = new SparseIntArray();
    /**
     * Ids known to map to themselves, either because they are excluded in the isolate XML or
     * because no better sibling was found.
     */
    private final Set<Integer> noTargetResMap = new HashSet<>();
    /**
     * XML resource ids that have already been parsed by loadIsolateResourceXml.
     */
    private final Set<Integer> noTargetXmlMap = new HashSet<>();
    private static String styleTargetSuffix;

    static {
        // Region-dependent patterns are picked once at class load; setDemesticPattern can swap
        // them later.
        RomVersionResMap.romPatternStr = "_rom\\d{2}(_\\d)?$";
        if (VReflectionUtils.isOverSeas()) {
            RomVersionResMap.romPatternStr = "_vos\\d{1}(_\\d)?$";
        }
        RomVersionResMap.romPattern = Pattern.compile(RomVersionResMap.romPatternStr);
        RomVersionResMap.romPatternDemesticStr = "_rom\\d{2}(_\\d)?$";
        RomVersionResMap.romPatternDemestic = Pattern.compile(RomVersionResMap.romPatternDemesticStr);
        RomVersionResMap.styleRomPatternStr = "\\.Rom\\d{2}(_\\d)?$";
        if (VReflectionUtils.isOverSeas()) {
            RomVersionResMap.styleRomPatternStr = "\\.Vos\\d{1}(_\\d)?$";
        }
        RomVersionResMap.styleRomPattern = Pattern.compile(RomVersionResMap.styleRomPatternStr);
        RomVersionResMap.stylePatternDemesticStr = "\\.Rom\\d{2}(_\\d)?$";
        RomVersionResMap.stylePatternDemestic = Pattern.compile(RomVersionResMap.stylePatternDemesticStr);
    }

    /**
     * Derives the target suffixes from the float. For example, 13.0f gives "13.0", which becomes
     * "_rom13_0" and ".Rom13_0", while an overseas 8.0f is clamped to 7.0 and becomes "_vos7_0".
     */
    public RomVersionResMap(final float romVersion) {
        RomVersionResMap.sRomVersion = romVersion;
        if (VReflectionUtils.isOverSeas() && RomVersionResMap.sRomVersion > 7.0) {
            RomVersionResMap.sRomVersion = 7.0f;
        }
        final String versionStr = String.valueOf(RomVersionResMap.sRomVersion);
        RomVersionResMap.targetSuffix = (VReflectionUtils.isOverSeas() ? "_vos" : "_rom") + versionStr.replace('.', '_');
        RomVersionResMap.styleTargetSuffix = (VReflectionUtils.isOverSeas() ? ".Vos" : ".Rom") + versionStr.replace('.', '_');
        VLogUtils.i("vresmap_6.0.0.9", "RomVersionResMap<>(), romVer:" + RomVersionResMap.targetSuffix);
    }

    /**
     * Double-checked lazy singleton for the merged version; the Context is only read on the first
     * call, which also stores the package name that getIdentifier needs when the isolate XML is
     * parsed.
     */
    public static RomVersionResMap get(final Context context) {
        if (RomVersionResMap.INSTANCE_MERGED == null) {
            synchronized (RomVersionResMap.class) {
                if (RomVersionResMap.INSTANCE_MERGED == null) {
                    RomVersionResMap.sPackageName = context.getPackageName();
                    RomVersionResMap.INSTANCE_MERGED = new RomVersionResMap(VRomVersionUtils.getMergedRomVersion(context));
                }
            }
        }
        return RomVersionResMap.INSTANCE_MERGED;
    }

    @Override
    public void setDemesticPattern(final boolean mIsDemesticPattern) {
        // Does nothing unless the flag actually changes, which avoids recompiling the patterns.
        if (this.mIsDemesticPattern != mIsDemesticPattern) {
            this.mIsDemesticPattern = mIsDemesticPattern;
            // True forces the domestic "_rom"/".Rom" patterns even in an overseas build.
            if (mIsDemesticPattern) {
                RomVersionResMap.romPatternStr = "_rom\\d{2}(_\\d)?$";
                RomVersionResMap.romPattern = Pattern.compile(RomVersionResMap.romPatternStr);
                RomVersionResMap.styleRomPatternStr = "\\.Rom\\d{2}(_\\d)?$";
                RomVersionResMap.styleRomPattern = Pattern.compile(RomVersionResMap.styleRomPatternStr);
            }
            else {
                // False restores the region-based choice made by the static initializer.
                RomVersionResMap.romPatternStr = "_rom\\d{2}(_\\d)?$";
                if (VReflectionUtils.isOverSeas()) {
                    RomVersionResMap.romPatternStr = "_vos\\d{1}(_\\d)?$";
                }
                RomVersionResMap.romPattern = Pattern.compile(RomVersionResMap.romPatternStr);
                RomVersionResMap.styleRomPatternStr = "\\.Rom\\d{2}(_\\d)?$";
                if (VReflectionUtils.isOverSeas()) {
                    RomVersionResMap.styleRomPatternStr = "\\.Vos\\d{1}(_\\d)?$";
                }
                RomVersionResMap.styleRomPattern = Pattern.compile(RomVersionResMap.styleRomPatternStr);
            }
        }
    }

    @Override
    public void loadIsolateResourceXml(final Resources resources, final int xmlResId) {
        // Each XML is parsed at most once, because its id is recorded in the finally block even
        // when parsing throws.
        if (this.noTargetXmlMap.contains(xmlResId)) {
            VLogUtils.d("vresmap_6.0.0.9", "has load IsolateResourceXml");
            return;
        }
        final XmlResourceParser xml = resources.getXml(xmlResId);
        try {
            while (true) {
                final int next = xml.next();
                if (next == XmlResourceParser.END_DOCUMENT) {
                    return;
                }
                // Only item start tags are read. resMap defaults to true, so an item is excluded
                // only when it explicitly says false.
                if (next == XmlResourceParser.START_TAG && "item".equals(xml.getName())) {
                    String name = null;
                    boolean resMap = true;
                    String type = null;
                    for (int i = 0; i < xml.getAttributeCount(); i++) {
                        if ("name".equals(xml.getAttributeName(i))) {
                            name = xml.getAttributeValue(i);
                        }
                        else if ("type".equals(xml.getAttributeName(i))) {
                            type = xml.getAttributeValue(i);
                        }
                        // The check sits inside the attribute loop so attribute order does not
                        // matter; the id is added once name, type and a false resMap are all
                        // known, and the set absorbs repeated adds.
                        if ("resMap".equals(xml.getAttributeName(i))) {
                            resMap = Boolean.parseBoolean(xml.getAttributeValue(i));
                        }
                        // items marked resMap="false" are never remapped
                        if (!resMap && name != null && type != null) {
                            this.noTargetResMap.add(resources.getIdentifier(name, type, RomVersionResMap.sPackageName));
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("vresmap_6.0.0.9", "Error parsing ResourceXml:", ex);
            }
        }
        finally {
            this.noTargetXmlMap.add(xmlResId);
            xml.close();
        }
    }

    /**
     * Separate singleton for the current rom version, but its constructor overwrites the same
     * static suffixes as get().
     */
    public static RomVersionResMap getRealVer() {
        if (RomVersionResMap.INSTANCE == null) {
            synchronized (RomVersionResMap.class) {
                if (RomVersionResMap.INSTANCE == null) {
                    RomVersionResMap.INSTANCE = new RomVersionResMap(VRomVersionUtils.getCurrentRomVersion());
                }
            }
        }
        return RomVersionResMap.INSTANCE;
    }

    @Override
    public int getMapId(final Resources resources, final int resId) {
        if (VLogUtils.sIsDebugOn) {
            try {
                final StringBuilder sb = new StringBuilder();
                sb.append(resId).append("resName=").append(resources.getResourceName(resId)).append(",resId=").append(Integer.toHexString(resId)).append(",mIsDemesticPattern=").append(this.mIsDemesticPattern);
                VLogUtils.d("vresmap_6.0.0.9", sb.toString());
            }
            catch (Exception ex) {
                VLogUtils.d("vresmap_6.0.0.9", "resName error=" + Integer.toHexString(resId));
            }
        }
        // On domestic builds below version 10, ids are returned unchanged. Overseas builds always
        // continue, with the version clamped to at most 7.0.
        if (RomVersionResMap.sRomVersion < 10.0f && !VReflectionUtils.isOverSeas()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vresmap_6.0.0.9", "sRomVersion=" + RomVersionResMap.sRomVersion);
            }
            return resId;
        }
        if (!ParserUtil.isValidResId(resId)) {
            return resId;
        }
        // Known non-mapping ids are rejected before the positive cache is read. Each cache lookup
        // skips the name parsing below.
        if (this.noTargetResMap.contains(resId)) {
            return resId;
        }
        // A value of 0 means no cached target; if the lookup throws, the id is returned as is.
        int targetResMap = 0;
        try {
            targetResMap = this.getTargetResMap(resId);
        }
        catch (Exception ex2) {
            return resId;
        }
        if (targetResMap != 0) {
            return targetResMap;
        }
        final String resourceEntryName = resources.getResourceEntryName(resId);
        // A dot in the entry name is treated as a style name, which chooses the ".Rom"/".Vos"
        // pattern family.
        final boolean contains = resourceEntryName.contains(".");
        Pattern pattern;
        if (contains) {
            pattern = RomVersionResMap.styleRomPattern;
        }
        else {
            pattern = RomVersionResMap.romPattern;
        }
        Matcher matcher = pattern.matcher(resourceEntryName);
        if (!matcher.find()) {
            // Overseas without the domestic flag, a name carrying a "_rom" suffix still gets a
            // second chance via the domestic pattern.
            if (VReflectionUtils.isOverSeas() && !this.mIsDemesticPattern) {
                if (contains) {
                    pattern = RomVersionResMap.stylePatternDemestic;
                }
                else {
                    pattern = RomVersionResMap.romPatternDemestic;
                }
                matcher = pattern.matcher(resourceEntryName);
                if (!matcher.find()) {
                    this.noTargetResMap.add(resId);
                    VLogUtils.d("vresmap_6.0.0.9", "getMapId(), resName:" + resourceEntryName + ", isStyle:" + contains + ", no match.");
                    return resId;
                }
            }
            else {
                this.noTargetResMap.add(resId);
                VLogUtils.d("vresmap_6.0.0.9", "getMapId(), resName:" + resourceEntryName + ", isStyle:" + contains + ", no match.");
                return resId;
            }
        }
        // For "bg_rom12_0" the group is "_rom12_0", and the base name left for getTarget is "bg".
        final String group = matcher.group();
        final String replace = resourceEntryName.replace(group, "");
        final Boolean findBigger = this.findBigger(group, contains);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vresmap_6.0.0.9", "getMapId(), resName:" + resourceEntryName + ", findBigger:" + findBigger);
        }
        // Null means the resource already has exactly the target suffix, so it is its own answer.
        if (findBigger == null) {
            this.noTargetResMap.add(resId);
            return resId;
        }
        // A found target is cached only if its resource type name matches the source's; otherwise
        // the source is excluded and returned.
        int target = this.getTarget(resources, resId, replace, findBigger, contains);
        if (target == resId) {
            this.noTargetResMap.add(resId);
        }
        else if (Objects.equals(resources.getResourceTypeName(resId), resources.getResourceTypeName(target))) {
            this.targetResMap.put(resId, target);
        }
        else {
            this.noTargetResMap.add(resId);
            target = resId;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vresmap_6.0.0.9", "getMapId(), resName:" + resourceEntryName + ", target:" + resources.getResourceEntryName(target) + ",  find?:" + (target != resId));
        }
        return target;
    }

    /**
     * Synchronized read of the positive cache, returning 0 when the id has no entry.
     */
    public synchronized int getTargetResMap(final int resId) {
        final int indexOfKey = this.targetResMap.indexOfKey(resId);
        return indexOfKey >= 0 ? this.targetResMap.valueAt(indexOfKey) : 0;
    }

    // Walks the neighbouring resource ids that share the base name and picks the closest rom version suffix
    private int getTarget(final Resources resources, final int resId, final String baseName, final Boolean bigger, final boolean isStyle) {
        // A neighbour counts only if its full name is the base name followed by a recognised
        // suffix; the base name is concatenated into the regex as given.
        String nameRegex;
        if (isStyle) {
            nameRegex = new StringBuilder().append(baseName).append(RomVersionResMap.styleRomPatternStr).toString();
        }
        else {
            nameRegex = new StringBuilder().append(baseName).append(RomVersionResMap.romPatternStr).toString();
        }
        final Pattern namePattern = Pattern.compile(nameRegex);
        String domesticNameRegex;
        if (isStyle) {
            domesticNameRegex = new StringBuilder().append(baseName).append(RomVersionResMap.stylePatternDemesticStr).toString();
        }
        else {
            domesticNameRegex = new StringBuilder().append(baseName).append(RomVersionResMap.romPatternDemesticStr).toString();
        }
        final Pattern domesticNamePattern = Pattern.compile(domesticNameRegex);
        Pattern suffixPattern;
        if (isStyle) {
            suffixPattern = RomVersionResMap.styleRomPattern;
        }
        else {
            suffixPattern = RomVersionResMap.romPattern;
        }
        Pattern domesticSuffixPattern;
        if (isStyle) {
            domesticSuffixPattern = RomVersionResMap.stylePatternDemestic;
        }
        else {
            domesticSuffixPattern = RomVersionResMap.romPatternDemestic;
        }
        // The offset moves one id per step in the direction findBigger chose. The walk relies on
        // variants of one base name having consecutive ids ordered by suffix.
        int offset = 0;
        int lastMatch = resId;
        int current;
        while (true) {
            if (bigger) {
                offset++;
            }
            else {
                offset--;
            }
            current = resId + offset;
            String resourceEntryName;
            try {
                // Running off the end of the defined ids ends the walk with the last accepted
                // candidate.
                resourceEntryName = resources.getResourceEntryName(current);
            }
            catch (Resources.NotFoundException ex) {
                return lastMatch;
            }
            // The first neighbour with another base name, or whose suffix fits neither the region
            // nor the allowed domestic form, ends the walk.
            if (!namePattern.matcher(resourceEntryName).find() && (!VReflectionUtils.isOverSeas() || this.mIsDemesticPattern || !domesticNamePattern.matcher(resourceEntryName).find())) {
                return lastMatch;
            }
            Matcher matcher = suffixPattern.matcher(resourceEntryName);
            if (!matcher.find()) {
                if (!VReflectionUtils.isOverSeas() || this.mIsDemesticPattern) {
                    return lastMatch;
                }
                matcher = domesticSuffixPattern.matcher(resourceEntryName);
                if (!matcher.find()) {
                    return lastMatch;
                }
            }
            // A neighbour carrying exactly the target suffix is returned at once.
            final Boolean findBigger = this.findBigger(matcher.group(), isStyle);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("vresmap_6.0.0.9", "getTarget(), bigger:" + findBigger + ", findBigger:" + bigger + "  current:" + resourceEntryName);
            }
            if (findBigger == null) {
                return current;
            }
            // Stops when the neighbour lies on the other side of the target version than the
            // start.
            if (!findBigger.equals(bigger)) {
                break;
            }
            lastMatch = current;
        }
        // Going up from "bg_rom11_0" toward target "_rom13_0" past "bg_rom12_0" to "bg_rom14_0",
        // the walk returns "bg_rom12_0", the highest version below the target. Going down, the
        // first neighbour below the target is returned, so starting at "bg_rom14_0" gives
        // "bg_rom12_0".
        if (bigger) {
            return lastMatch;
        }
        return current;
    }

    /**
     * Compares suffixes as plain strings with compareTo. True means the target sorts after the
     * suffix, null means they are equal, and false means the suffix sorts after the target. For
     * example, "_rom13_0" against "_rom12_0" differs at '3' versus '2', giving true. Overseas,
     * "_vos7_0" against any "_rom" suffix gives true, because 'v' sorts after 'r'.
     */
    private Boolean findBigger(final String suffix, final boolean isStyle) {
        int compare;
        if (isStyle) {
            final int result = compare = RomVersionResMap.styleTargetSuffix.compareTo(suffix);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("vresmap_6.0.0.9", "findBigger(), currentSuffix:" + suffix + ", targetSuffix:" + RomVersionResMap.styleTargetSuffix + "  compare:" + result);
                compare = result;
            }
        }
        else {
            final int result = compare = RomVersionResMap.targetSuffix.compareTo(suffix);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("vresmap_6.0.0.9", "findBigger(), currentSuffix:" + suffix + ", targetSuffix:" + RomVersionResMap.targetSuffix + "  compare:" + result);
                compare = result;
            }
        }
        if (compare > 0) {
            return true;
        }
        if (compare == 0) {
            return null;
        }
        return false;
    }
}

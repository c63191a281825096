/*
 * Gathers unrelated helpers behind one shared singleton that implements four provider interfaces:
 * scale animators, a raw measured value, a concurrent map factory and card corner-radius updates.
 * Static methods add two more tasks. One maps each frame of a throwable's stack trace to SDK
 * features through a lazily filled prefix map, stores each match in shared preferences and uploads
 * the distinct names. The other hashes the app's signing certificates. The class also exposes
 * constant tables: state symbols, a 31-entry table of single characters, hex digits, and two
 * 14-entry arrays of long property names and short codes. The debugEnabled flag gates the
 * stack-trace work.
 */
package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;

import androidx.cardview.widget.CardView$a;

import app.sync.LockHolder;

import app.sdk.ConfigHelper;
import app.sdk.SdkContext;

import app.option.ScaleAnimatorProvider;

import app.cache.CacheHelper;

import app.measurement.MeasurementConfig;
import app.measurement.RawValueProvider;

import app.index.IndexEntry;
import app.index.IndexRegistry;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import app.cardview.CardViewDelegate;
import app.cardview.RoundRectDrawable;
import app.cardview.ShadowConstants;

import org.json.JSONArray;

import app.symbol.Symbol;

import app.feature.FeatureManager;

import app.check.NullChecks;

import app.report.EventUploader;

import app.collection.ConcurrentMapFactory;

import app.text.StringUtils;

import app.value.ValueHolder;

import app.card.CardRadiusUpdater;

public class AppUtils implements ScaleAnimatorProvider, RawValueProvider, ConcurrentMapFactory, CardRadiusUpdater {
    /**
     * Callers reach the four interface methods through this instance; the class holds no
     * per-instance fields.
     */
    public static final AppUtils INSTANCE = new AppUtils();

    /**
     * Five marker symbols that share the same first constructor argument and are told apart only
     * by their label.
     */
    public static final Symbol STATE_COMPLETING_ALREADY = new Symbol(5, "COMPLETING_ALREADY");
    public static final Symbol STATE_COMPLETING_WAITING_CHILDREN = new Symbol(5, "COMPLETING_WAITING_CHILDREN");
    public static final Symbol STATE_COMPLETING_RETRY = new Symbol(5, "COMPLETING_RETRY");
    public static final Symbol STATE_TOO_LATE_TO_CANCEL = new Symbol(5, "TOO_LATE_TO_CANCEL");
    public static final Symbol STATE_SEALED = new Symbol(5, "SEALED");
    /**
     * Must be true for detectFeatureFromStackTrace to do anything; while it is false that method
     * returns at once.
     */
    public static boolean debugEnabled;
    public static CacheHelper cacheHelper;
    public static final LockHolder lock = new LockHolder();

    /**
     * Holds 31 single-character entries in a fixed order, so any index from 0 to 30 selects
     * exactly one.
     */
    public static final String[] PROVINCE_NAMES = new String[] {
            "京", "津", "冀", "晋", "蒙",
            "辽", "吉", "黑", "沪", "苏",
            "浙", "皖", "闽", "赣", "鲁",
            "豫", "鄂", "湘", "粤", "桂",
            "琼", "渝", "川", "贵", "云",
            "藏", "陕", "甘", "青", "宁", "新"
    };

    /**
     * Lowercase hexadecimal digits ordered by value, so each value from 0 to 15 indexes its own
     * digit, for example 11 gives b.
     */
    public static final String[] HEX_DIGITS = new String[] {
            "0", "1", "2", "3",
            "4", "5", "6", "7",
            "8", "9", "a", "b",
            "c", "d", "e", "f"
    };

    /**
     * Holds fourteen long names; USER_PROPERTY_PARAMS also holds fourteen entries, so both arrays
     * cover the same index range.
     */
    public static final String[] USER_PROPERTY_NAMES = new String[] {
            "firebase_last_notification",
            "first_open_time",
            "first_visit_time",
            "last_deep_link_referrer",
            "user_id",
            "first_open_after_install",
            "lifetime_user_engagement",
            "session_user_engagement",
            "non_personalized_ads",
            "ga_session_number",
            "ga_session_id",
            "last_gclid",
            "session_number",
            "session_id"
    };
    /**
     * Short codes at the same positions 0 to 13 as USER_PROPERTY_NAMES; _sno appears at indexes 9
     * and 12, and _sid at indexes 10 and 13.
     */
    public static final String[] USER_PROPERTY_PARAMS = new String[] {
            "_ln",
            "_fot",
            "_fvt",
            "_ldl",
            "_id",
            "_fi",
            "_lte",
            "_se",
            "_npa",
            "_sno",
            "_sid",
            "_lgclid",
            "_sno",
            "_sid"
    };

    // Marks every SDK feature whose package prefix appears in the stack trace and reports the set.
    public static final void detectFeatureFromStackTrace(Throwable e) {
        // Unknown serves as the no-match sentinel, compared by identity once the prefix search
        // ends.
        FeatureManager.Feature unknownFeature = FeatureManager.Feature.Unknown;
        // A null throwable or a false debug flag skips all the work, including the upload.
        if(debugEnabled && e != null) {
            // A set, so a feature hit by several frames is uploaded once, although its preference
            // is rewritten for every matching frame.
            HashSet<String> features = new HashSet<>();
            StackTraceElement[] stackTrace = e.getStackTrace();
            NullChecks.checkNotNullExpressionValue("e.stackTrace", stackTrace);
            int index = 0;

            for(int length = stackTrace.length; index < length; ++index) {
                StackTraceElement element = stackTrace[index];
                FeatureManager featureManager = FeatureManager.INSTANCE;
                String className = element.getClassName();
                NullChecks.checkNotNullExpressionValue("it.className", className);
                HashMap featureMap;
                // The map is filled under the FeatureManager lock only while it is empty, so just
                // the first caller populates it and later calls skip every put.
                synchronized(FeatureManager.INSTANCE) {
                    featureMap = FeatureManager.featureMap;
                    if (featureMap.isEmpty()) {
                        featureMap.put(FeatureManager.Feature.AAM, new String[]{"com.facebook.appevents.aam."});
                        featureMap.put(FeatureManager.Feature.CodelessEvents, new String[]{"com.facebook.appevents.codeless."});
                        featureMap.put(FeatureManager.Feature.CloudBridge, new String[]{"com.facebook.appevents.cloudbridge."});
                        featureMap.put(FeatureManager.Feature.ErrorReport, new String[]{"com.facebook.internal.instrument.errorreport."});
                        featureMap.put(FeatureManager.Feature.AnrReport, new String[]{"com.facebook.internal.instrument.anrreport."});
                        featureMap.put(FeatureManager.Feature.PrivacyProtection, new String[]{"com.facebook.appevents.ml."});
                        featureMap.put(FeatureManager.Feature.SuggestedEvents, new String[]{"com.facebook.appevents.suggestedevents."});
                        featureMap.put(FeatureManager.Feature.RestrictiveDataFiltering,
                                new String[]{"com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager"});
                        featureMap.put(FeatureManager.Feature.IntelligentIntegrity,
                                new String[]{"com.facebook.appevents.integrity.IntegrityManager"});
                        featureMap.put(FeatureManager.Feature.EventDeactivation, new String[]{"com.facebook.appevents.eventdeactivation."});
                        featureMap.put(FeatureManager.Feature.OnDeviceEventProcessing,
                                new String[]{"com.facebook.appevents.ondeviceprocessing."});
                        featureMap.put(FeatureManager.Feature.IapLogging, new String[]{"com.facebook.appevents.iap."});
                        featureMap.put(FeatureManager.Feature.Monitoring, new String[]{"com.facebook.internal.logging.monitor"});
                    }
                }

                // No prefix in the map begins another, so a class name matches at most one
                // feature, whatever order the HashMap iterates in.
                Iterator iterator = featureMap.entrySet().iterator();
                FeatureManager.Feature matchedFeature;

                // Scans entries until StringUtils.startsWith accepts one of the prefixes for the
                // class name; the labeled break leaves both loops holding that feature, and
                // running out of entries leaves Unknown.
                featureSearch:
                while(true) {
                    if(!iterator.hasNext()) {
                        matchedFeature = unknownFeature;
                        break;
                    }

                    Map.Entry entry = (Map.Entry)iterator.next();
                    FeatureManager.Feature candidate = (FeatureManager.Feature)entry.getKey();
                    String[] prefixes = (String[])entry.getValue();
                    int prefixCount = prefixes.length;

                    for(int prefixIndex = 0; prefixIndex < prefixCount; ++prefixIndex) {
                        String prefix = prefixes[prefixIndex];
                        if(StringUtils.startsWith(className, prefix)) {
                            matchedFeature = candidate;
                            break featureSearch;
                        }
                    }
                }

                // For a matched frame, the feature is recorded in preferences under a key formed
                // by prefixing its name, and its name joins the report set.
                if(matchedFeature != unknownFeature) {
                    FeatureManager managerInstance = FeatureManager.INSTANCE;
                    NullChecks.checkNotNullParameter("feature", matchedFeature);
                    // Mode 0 is Context.MODE_PRIVATE; apply writes in the background, so the loop
                    // does not wait on disk.
                    android.content.SharedPreferences pref = SdkContext.getApplicationContext().getSharedPreferences("com.facebook.internal.FEATURE_MANAGER", 0);
                    pref.edit().putString(NullChecks.stringPlus("FBSDKFeature", matchedFeature), "13.2.0").apply();
                    features.add(matchedFeature.toString());
                }
            }

            SdkContext sdkContext = SdkContext.INSTANCE;
            // Uploads only when ConfigHelper reports enabled and at least one frame matched; an
            // empty set sends nothing.
            if(ConfigHelper.isEnabled()) {
                if(!features.isEmpty()) {
                    JSONArray featureArray = new JSONArray(features);
                    (new EventUploader(featureArray)).upload();
                }

            }
        }
    }

    @Override
    public Object getRawValue() {
        ValueHolder defaultValue = MeasurementConfig.DEFAULT;
        // Reads the entry currently held in IndexRegistry.REGISTRY, narrows its value with an int
        // cast and returns it boxed as an Integer.
        return (int)((IndexEntry)IndexRegistry.REGISTRY.get()).getValue();
    }

    /**
     * Copies the new radius and the card's two padding flags into the background drawable held in
     * field a, then recomputes the card's insets from that drawable.
     */
    public void updateCardRadius(CardViewDelegate cardViewDelegate, float radius) {
        CardView$a delegate = (CardView$a) cardViewDelegate;
        RoundRectDrawable background = (RoundRectDrawable)delegate.a;
        boolean useCompatPadding = delegate.this$0.getUseCompatPadding();
        boolean preventCornerOverlap = delegate.this$0.getPreventCornerOverlap();
        // Bounds are recomputed and the drawable redrawn only when the radius or a flag differs,
        // so repeating the same values costs nothing.
        if(radius != background.cornerRadius || background.useCompatPadding != useCompatPadding || background.preventCornerOverlap != preventCornerOverlap) {
            background.cornerRadius = radius;
            background.useCompatPadding = useCompatPadding;
            background.preventCornerOverlap = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }

        float cornerRadius;
        float shadowSize;
        // Without compat padding all four insets are zero, whatever the radius.
        if(!delegate.this$0.getUseCompatPadding()) {
            delegate.a(0, 0, 0, 0);
        } else {
            // Reads the radius back from the drawable, which the block above has just brought up
            // to date.
            Drawable drawable = delegate.a;
            cornerRadius = ((RoundRectDrawable) drawable).cornerRadius;
            shadowSize = ((RoundRectDrawable) drawable).shadowSize;
            float horizontalPadding;
            if(delegate.this$0.getPreventCornerOverlap()) {
                // Preventing corner overlap adds (1 - COS_45) times the shadow size on top of the
                // radius.
                horizontalPadding = (float)((1.0 - ShadowConstants.COS_45) * shadowSize + cornerRadius);
            } else {
                int shadowMultiplier = ShadowConstants.SHADOW_MULTIPLIER;
                horizontalPadding = cornerRadius;
            }

            // Rounded up to whole pixels: with overlap prevention off, radius 8 gives 8
            // horizontally and ceil(12) = 12 vertically, and radius 3 gives 3 and ceil(4.5) = 5.
            int horizontalInset = (int)Math.ceil(horizontalPadding);
            float verticalPadding;
            if(delegate.this$0.getPreventCornerOverlap()) {
                // Vertical padding scales the radius by 1.5 before it adds the same shadow term.
                verticalPadding = (float)((1.0 - ShadowConstants.COS_45) * shadowSize + cornerRadius * 1.5F);
            } else {
                verticalPadding = cornerRadius * 1.5F;
            }

            // Arguments run horizontal, vertical, horizontal, vertical, so opposite sides always
            // get equal insets.
            delegate.a(horizontalInset, (int)Math.ceil(verticalPadding), horizontalInset, (int)Math.ceil(verticalPadding));
        }
    }

    /**
     * Returns the SHA-1 digest of each signing signature, Base64-encoded and joined by colons, or
     * an empty string when the package or the algorithm is unavailable.
     */
    public static final String getAppSignatureHash(Context context) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; without it the signatures field would not
            // be filled in.
            android.content.pm.PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            Signature[] signatures = pkgInfo.signatures;
            StringBuilder builder = new StringBuilder();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            NullChecks.checkNotNullExpressionValue("signatures", signatures);
            int signatureCount = signatures.length;

            for(int signatureIndex = 0; signatureIndex < signatureCount; ++signatureIndex) {
                Signature signature = signatures[signatureIndex];
                // digest() resets the MessageDigest, so each signature is hashed on its own rather
                // than added to the previous ones.
                messageDigest.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the output with a newline; a 20-byte SHA-1
                // digest becomes 28 characters plus that newline, so two signatures give A,
                // newline, colon, B, newline, colon before trimming.
                builder.append(Base64.encodeToString(messageDigest.digest(), 0));
                builder.append(":");
            }

            int builderLength = builder.length();
            // An empty signature array leaves the builder empty, and this check keeps setLength
            // from receiving -1.
            boolean hasContent = false;
            if(builderLength > 0) {
                hasContent = true;
            }

            // Drop the trailing separator.
            if(hasContent) {
                builder.setLength(builder.length() - 1);
            }

            String result = builder.toString();
            NullChecks.checkNotNullExpressionValue("sb.toString()", result);
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            // Either of these failures yields an empty string instead of an exception; any other
            // exception still propagates to the caller.
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    @Override
    public Animator[] createScaleAnimators(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.5f, 1f});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.5f, 1f});
        return new ObjectAnimator[] {
                animatorX, animatorY
        };
    }

    @Override
    public Object createConcurrentMap() {
        // Each call returns a new, empty sorted map with natural key ordering, so keys must be
        // mutually Comparable and null keys are rejected.
        return new ConcurrentSkipListMap<>();
    }
}

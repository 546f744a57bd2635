/*
 * Answers device-specific biometric questions by comparing the device's manufacturer or model
 * against string arrays read from the biometric library's resources. Each public check first tests
 * the running SDK level and returns false outside it: 29 for delaysPrompt, 28 for
 * hidesFingerprintInstantly and usesCryptoFallback, and below 30 for assumesStrongBiometrics.
 * Inside that range it delegates to one of three matchers: exact match, prefix match or
 * case-insensitive equality. Every matcher returns false for a null input and reads its array from
 * resources again on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.R;

public class BiometricDeviceQuirks {

    public static boolean delaysPrompt(@NonNull Context context, @Nullable String deviceModel) {

        if (Build.VERSION.SDK_INT != 29) {
            return false;
        }

        return matchesExactModel(
                context, deviceModel, R.array.delay_showing_prompt_models);
    }

    public static boolean hidesFingerprintInstantly(@NonNull Context context,
                                             @Nullable String deviceModel) {
        if (Build.VERSION.SDK_INT != 28) {
            return false;
        }

        return startsWithAnyPrefix(context, deviceModel,
                R.array.hide_fingerprint_instantly_prefixes);
    }

    public static boolean assumesStrongBiometrics(@NonNull Context context,
                                           @Nullable String deviceModel) {
        // On API 30 and later this returns false without reading any resources.
        if (Build.VERSION.SDK_INT >= 30) {
            return false;
        }

        return matchesExactModel(context, deviceModel,
                R.array.assume_strong_biometrics_models);
    }

    public static boolean usesCryptoFallback(@NonNull Context context,
                                      @Nullable String deviceManufacturer,
                                      @Nullable String deviceModel) {
        if (Build.VERSION.SDK_INT != 28) {
            return false;
        }

        // Either list can match; the vendor check runs first and short-circuits, so the model
        // prefixes are read only when no manufacturer entry matches.
        return  equalsIgnoreCaseAny(
                    context, deviceManufacturer, R.array.crypto_fingerprint_fallback_vendors)
                ||  startsWithAnyPrefix(
                        context, deviceModel, R.array.crypto_fingerprint_fallback_prefixes);
    }

    /**
     * The comparison is case-sensitive, unlike equalsIgnoreCaseAny, so a model that differs from a
     * listed entry only in letter case does not match.
     */
    public static boolean matchesExactModel(
            @NonNull Context context,
            @Nullable String model,
            @ArrayRes int resId) {
        if (model == null) {
            return false;
        }

        final String[] models = context.getResources().getStringArray(resId);
        for (final String deviceModel : models) {
            if (model.equals(deviceModel)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty string in the prefix array would match every non-null name, because any string
     * starts with the empty string.
     */
    public static boolean startsWithAnyPrefix(
            @NonNull Context context,
            @Nullable String name,
            @ArrayRes int resId) {
        if (name == null) {
            return false;
        }

        final String[] prefixes = context.getResources().getStringArray(resId);
        for (final String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    public static boolean equalsIgnoreCaseAny(
            @NonNull Context context,
            @Nullable String string,
            @ArrayRes int resId) {
        if (string == null) {
            return false;
        }

        final String[] strings = context.getResources().getStringArray(resId);
        for (final String entry : strings) {
            if (string.equalsIgnoreCase(entry)) {
                return true;
            }
        }

        return false;
    }
}

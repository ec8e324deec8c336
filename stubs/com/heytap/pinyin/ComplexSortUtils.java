// Stand-in for the pinyin sorting library: sorts names into alphabet buckets with the platform's
// ICU AlphabeticIndex, whose Chinese collation files Chinese names under their pinyin letter.
package com.heytap.pinyin;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

public final class ComplexSortUtils {
    private static volatile ComplexSortUtils sInstance;

    private final AlphabeticIndex.ImmutableIndex<Object> index;

    private ComplexSortUtils() {
        // Names in no letter bucket (digits, symbols, other scripts) go to "#".
        index = new AlphabeticIndex<Object>(Locale.SIMPLIFIED_CHINESE)
                .addLabels(Locale.ENGLISH)
                .setUnderflowLabel("#")
                .setOverflowLabel("#")
                .setInflowLabel("#")
                .buildImmutableIndex();
    }

    public static ComplexSortUtils getInstance() {
        if (sInstance == null) {
            synchronized (ComplexSortUtils.class) {
                if (sInstance == null) {
                    sInstance = new ComplexSortUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return the bucket the name sorts into; buckets are numbered in alphabet order
     */
    public int getBucketIndex(String name) {
        return index.getBucketIndex(name);
    }

    /**
     * @return the bucket's label, such as "A" or "#"
     */
    public String getBucketLabel(int bucketIndex) {
        AlphabeticIndex.Bucket<Object> bucket = index.getBucket(bucketIndex);
        return bucket == null ? "#" : bucket.getLabel();
    }
}

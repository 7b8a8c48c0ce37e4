/*
 * Reports space on the primary external storage in bytes, in gigabytes to two decimals, and as a
 * used percentage, all from one StatFs built when the object is created. The byte methods return
 * -1.0 when the StatFs call throws.
 */
package com.cyvavik.umovandroid.util;

import android.os.Environment;
import android.os.StatFs;

import java.text.NumberFormat;

public class ExternalStorageAnalyzer {

    /**
     * StatFs reads the figures at construction, so a long-lived instance keeps reporting that
     * snapshot.
     */
    private StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

    public double getExternalAvailableSpaceInBytes() {
        double availableSpace = -1.0;
        try {
            long externalAvailableBlocks = statFs.getAvailableBlocks();
            int externalBlockSize = statFs.getBlockSize();
            availableSpace = (double) externalAvailableBlocks
                    * (double) externalBlockSize;
        } catch (Exception e) {
            // Nothing to do
        }
        return availableSpace;
    }

    public double getExternalAvailableSpaceInGB() {
        double divisor = 1024.0 * 1024.0 * 1024.0;
        // Rounds to two decimals: 4,096,000,000 bytes / 1,073,741,824 gives 3.8147, times 100
        // rounds to 381, so the result is 3.81. A -1.0 failure rounds to 0.0.
        return Math.round((getExternalAvailableSpaceInBytes() / divisor) * 100) / (double) 100;
    }

    public double getExternalTotalSpaceInBytes() {
        double totalSpace = -1.0;
        try {
            long externalBlockCount = statFs.getBlockCount();
            int externalBlockSize = statFs.getBlockSize();
            totalSpace = (double) externalBlockCount
                    * (double) externalBlockSize;
        } catch (Exception e) {
            // Nothing to do
        }
        return totalSpace;
    }

    public double getExternalTotalSpaceInGB() {
        double divisor = 1024.0 * 1024.0 * 1024.0;
        return Math.round((getExternalTotalSpaceInBytes() / divisor) * 100) / (double) 100;
    }

    public int getExternalUsagePercentage() {
        int resultCompleted = 0;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        try {
            double totalAvailable = getExternalTotalSpaceInBytes() - getExternalAvailableSpaceInBytes();
            // Used share = (total − available) × 100 / total, so a 10 GB total with 2.5 GB free
            // gives 75. A zero total yields NaN, which parseInt rejects, so the method returns 0.
            double result = (totalAvailable * 100.0) / getExternalTotalSpaceInBytes();
            String stringResult = nf.format(result);
            resultCompleted = Integer.parseInt(stringResult);
        } catch (NumberFormatException nfe) {
            // Nothing to do
        }
        return resultCompleted;
    }
}

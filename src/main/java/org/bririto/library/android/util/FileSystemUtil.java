/*
 * Storage helpers: finding or creating a dated media folder, measuring free space, and formatting
 * byte counts with binary units.
 */
package org.bririto.library.android.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public abstract class FileSystemUtil {

	private FileSystemUtil() {
		// Empty
	}

	public static File getOutputMediaDir(final Context context, final String dirType) {
		String dateStr = DateUtil.getDateStringDayFile();
		// Store in dir_type/date below the shared movies directory or the app files directory
		final String folder = dirType + "/" + dateStr;

		final File mediaStorageDir;
		if (Environment.isExternalStorageEmulated() || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder);
		} else {
			mediaStorageDir = new File(context.getFilesDir(), folder);
		}

		// Returns null when the folder is absent and cannot be created, so callers must check the
		// result.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("BririTo", "failed to create directory: " + mediaStorageDir.getAbsolutePath());
			return null;
		}

		return mediaStorageDir;
	}

	/**
	 * These are binary multiples, 2^20 and 2^10; the products in bytesToHuman reach 2^60 and still
	 * fit in a long.
	 */
	public static final long MEGA = 1024 * 1024; //in bytes
	public static final long KILO = 1024;        //in bytes

	/**
	 * Returns free space in megabytes. Example: 3,000,000 free blocks of 4096 bytes are cut once
	 * to 2929 blocks, multiplied to 11,997,184, then divided by 1024 once more to give 11716. The
	 * two loops together always divide maxUnit times.
	 */
	public static long getAvailableMemory(String path) {
		StatFs stat = new StatFs(path);

		Log.d("TAG", "Blocks available: " + stat.getAvailableBlocks());

		long blocks = stat.getAvailableBlocks();
		int i = 0;
		final int maxUnit = 2;
		// Scale down the block count first to keep the byte product from overflowing
		while (blocks > MEGA && i < maxUnit) {
			blocks /= KILO;
			i++;
		}

		long result = blocks * stat.getBlockSize();
		while (i < maxUnit) {
			result /= KILO;
			i++;
		}

		return result;
	}

	public static String floatForm(double d) {
		return new DecimalFormat("#.##").format(d);
	}

	/**
	 * Picks the unit whose range holds size and shows up to two decimals, so 1536 gives 1.5 Kb.
	 * Negative sizes fall into the byte branch.
	 */
	public static String bytesToHuman(long size) {
		if (size < KILO) {
			return floatForm(size) + " byte";
		} else if (size >= KILO && size < MEGA) {
			return floatForm((double) size / KILO) + " Kb";
		} else if (size >= MEGA && size < (MEGA * KILO)) {
			return floatForm((double) size / MEGA) + " Mb";
		} else if (size >= (MEGA * KILO) && size < (MEGA * MEGA)) {
			return floatForm((double) size / (MEGA * KILO)) + " Gb";
		} else if (size >= (MEGA * MEGA) && size < (MEGA * MEGA * KILO)) {
			return floatForm((double) size / (MEGA * MEGA)) + " Tb";
		} else if (size >= (MEGA * MEGA * KILO) && size < (MEGA * MEGA * MEGA)) {
			return floatForm((double) size / (MEGA * MEGA * KILO)) + " Pb";
		} else if (size >= (MEGA * MEGA * MEGA)) {
			return floatForm((double) size / (MEGA * MEGA * MEGA)) + " Eb";
		}
		return "???";
	}
}

package tv.priratix.app.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * @function:获取电视机参数信息
 */
public class GetTVInfoUtil {

	/***
	 * @function:获取电视机型号名称
	 * @return
	 */
	public static String getTVname() {
		String name = "";
		try {
			name = Build.MODEL;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return name;
	}

	/***
	 * 
	 * @function:获取系统版本号
	 * @return
	 */
	public static String getSystem() {
		String system = Build.VERSION.RELEASE;
		return "Android" + system;
	}

	/***
	 * @function:获取电视机已安装的总内存大小
	 * @param context
	 * @return
	 */
	public static long getTotalMemory(Context context) {
		String memory_path = "/proc/meminfo";// 获取系统信息文件
		String memory_line;
		String[] arrayOfString;
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader(memory_path);
			@SuppressWarnings("resource")
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			memory_line = localBufferedReader.readLine();// 读取meminfo第一行
			arrayOfString = memory_line.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(memory_line, num + "\t");
			}
			// 系统总内存
			initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
			localBufferedReader.close();
		} catch (IOException e) {

		}
		System.out.println("总运存--->>>" + initial_memory / (1024 * 1024));
		return initial_memory / (1024 * 1024);
	}

	/***
	 * @function:获取cpu频率
	 * @return
	 */
	public static int getMaxCpuFreq() {
		int result = 0;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			if (text != null) {
				result = Integer.parseInt(text.trim());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 读取CPU核数
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 1 if failed to get result
	 */
	public static int getNumCores() {

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Class for discriminating a CPU device
	 */
	static class CpuFilter implements FileFilter {

		/**
		 * Check if FileFilter matches CPU pattern
		 */
		public boolean accept(File pathname) {
			// Check if filename is "cpu", followed by a single digit number
			return Pattern.matches("cpu[0-9]", pathname.getName());
		}
	}

	@SuppressWarnings("deprecation")
	public static String getResolution(Context context) {

		DisplayMetrics dm = new  DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		String resolution = screenWidth + "*" + screenHeight;
		return resolution;
	}
}

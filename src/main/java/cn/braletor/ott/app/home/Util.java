/*
 * Picks a placeholder value for a view or grid cell by matching its pixel size against a fixed
 * table of sizes, and reports memory and storage sizes in MB. Grid units become pixels through
 * getValue, then the int overload of getPlaceHolderImage compares them with the table;
 * getPlaceHolder and the double overloads all feed that overload. The memory and storage methods
 * share no state with the placeholder code or with each other: each reads one system source, logs
 * its result and returns whole megabytes.
 */
package cn.braletor.ott.app.home;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.utils.Lg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Util {

	private static final String TAG = "Util";

	public static int getPlaceHolder(final View v){
		// A null view gets the fixed fallback. Before layout, getWidth and getHeight are 0, so an
		// unmeasured view goes through the table with w=h=0 and falls to its default.
		return null == v ? 2130837716 : getPlaceHolderImage(v.getWidth(), v.getHeight());
	}

	public static int getPlaceHolderImage(double c, double r) {
		int width = getValue(c);
		int height = getValue(r);
		return getPlaceHolderImage(width, height);
	}

	//减去图片信息距离底部距离
	public static int getPlaceHolderImage2(double c, double r) {
		int width = getValue(c);
		// The scaled 70 is subtracted after the grid conversion, so only the height lookup shifts
		// while the width is unchanged.
		int height = getValue(r)- DisplayUtils.getPxOnHDpi(70);;
		return getPlaceHolderImage(width, height);
	}

	/**
	 *
	 * 获取展示方格数值
	 */
	public static int getValue(double v){
		// Splits a scaled 1704 into 120 grid units, multiplies by v, then subtracts a scaled 24.
		// If getPxOnHDpi returned its input unchanged, v=30 gives 14.2*30-24 = 402 and v=60 gives
		// 852-24 = 828, both widths in the table. The int cast truncates toward zero.
		double dv = DisplayUtils.getPxOnHDpi(1704) / (120.00) * v - DisplayUtils.getPxOnHDpi(24);
		return (int) dv;
	}

	public static  int getPlaceHolderImage(int w, int h){

		// Checks run top to bottom and the first match wins. Each one needs both width and height
		// within strictly less than 10 px of a scaled size, so 836 against 828 matches but 838
		// does not.
		if(Math.abs(DisplayUtils.getPxOnHDpi(828) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(466) - h) < 10){
			return 2130837739;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(828) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(363) - h) < 10){
			return 2130837738;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(544) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(363) - h) < 10){
			return 2130837736;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(544) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(306) - h) < 10){
			return 2130837734;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(454) - w) < 10  &&  Math.abs(DisplayUtils.getPxOnHDpi(256) - h) < 10 ){
			return 2130837733;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(402) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(221) - h) < 10){
			return 2130837730;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(402) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(138) - h) < 10){
			return 2130837729;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(402) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(90) - h) < 10){
			return 2130837732;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(402) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(536) - h) < 10){
			return 2130837731;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(260) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(346) - h) < 10){
			return 2130837726;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(260) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(190) - h) < 10){
			return 2130837725;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(260) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(173) - h) < 10){
			return 2130837723;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(260) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(146) - h) < 10 ){
			return 2130837724;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(286) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(161) - h) < 10){
			return 2130837727;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(350) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(466) - h) < 10){
			return 2130837728;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(932) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(468) - h) < 10){
			return 2130837740;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(544) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(346) - h) < 10){
			return 2130837735;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(828) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(221) - h) < 10){
			return 2130837737;
		}
		if(Math.abs(DisplayUtils.getPxOnHDpi(1680) - w) < 10  && Math.abs(DisplayUtils.getPxOnHDpi(173) - h) < 10 ){
			return 2130837722;
		}
		// With no match, the result equals the 454x256 case's value.
		return 2130837733;
	}

	public static long getAvailMemory(Context context) {//获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		System.out.println("可用内存---->>>" + mi.availMem / (1024 * 1024)+"MB");
		// Integer division truncates, so 1.9 MB free is reported as 1.
		return mi.availMem / (1024*1024);
	}

	public static long getTotalMemory(Context context) {//获取系统总内存
		long initial_memory = 0;
		String path = "/proc/meminfo";// 系统内存信息文件
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader localBufferedReader = new BufferedReader(fileReader, 8192);
			String firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// The first meminfo line splits on whitespace into label, number and unit, so
			// fields[1] is the total in kB. Each field is logged with the whole line as tag.
			String[] fields = firstLine.split("\\s+");
			for (String num : fields) {
				Lg.i(firstLine, num + "\t");
			}
			// Multiplying by 1024L makes the product long, which avoids int overflow for totals
			// above 2 GB. An IOException skips this and the method returns 0.
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			localBufferedReader.close();
		} catch (IOException e) {
		}
		System.out.println("总运存---->>>" + initial_memory / (1024 * 1024)+"MB");
		return initial_memory / (1024*1024);
	}

	/**
	 * 获取SD卡容量
	 */
	public static long getSDCardSize(){
		String state = Environment.getExternalStorageState();
		long needSize =0;
		// Returns 0 when external storage is not mounted.
		if(Environment.MEDIA_MOUNTED.equals(state)){
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			// The product of block count and block size is in bytes. Two divisions by 1024 give
			// truncated MB.
			needSize = ((blockCount*blockSize)/1024)/1024;  //单位MB
			Lg.d("getSDCardSize", "---->>>block大小:"+blockSize+",block数目:"+blockCount+",总大小:"+needSize+"MB");
		}
		return  needSize;
	}
	/**
	 * 获取SD可用容量
	 */
	public static long getAvailableSDCardSize(){
		String state = Environment.getExternalStorageState();
		long availableSize =0;
		if(Environment.MEDIA_MOUNTED.equals(state)){
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			// getAvailableBlocks counts only blocks usable by apps, so this result can be lower
			// than the raw free space.
			long availCount = sf.getAvailableBlocks();
			availableSize = ((availCount*blockSize)/1024)/1024;  //单位 MB
			Lg.d("getSDCardSize", "---->>>可用的block数目：:"+availCount+",剩余空间:"+availableSize+"MB");
		}
		return availableSize;
	}

	/**
	 * 获取RomTotal空间大小
	 */
	public static long getRomTotalSize(){
		// The root directory is the system partition, so these sizes describe it rather than
		// external storage.
		File root = Environment.getRootDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		long needSize = ((blockCount*blockSize)/1024)/1024;	//单位 MB
		Lg.d("getRomTotalSize", "---->>>block大小:"+blockSize+",block数目:"+blockCount+",总大小:"+needSize+"MB");
		return needSize;
	}
	/**
	 * 获取Rom可用空间大小
	 */
	public static long getRomAvailableSize(){
		File root = Environment.getRootDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Same bytes-to-MB truncation as the total, applied to app-usable blocks.
		long availableSize = ((availCount*blockSize)/1024)/1024;  //单位 MB
		Lg.d("getRomTotalSize", "---->>>可用的block数目：:"+availCount+",可用大小:"+availableSize+"MB");
		return availableSize;
	}

}

/*
 * Keeps failed VV records in one file named VV_NAME under a directory. creatVVFile appends each
 * record as a line, readVVFile returns the whole file once it holds at least 100 bytes, and
 * deleteVVFile removes it. The file handle is static and shared through the single instance that
 * getInstance returns.
 */
package org.velreren.android.coreplayer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * vv发送失败文件操作,文件只存在一份
 * 
 */
public class VVFileOperator {
	public static final String VV_NAME = "QIYI_VV_FAIL";
	public static String TAG = VVFileOperator.class.getSimpleName();

	private static File vvFile;

	private static String abstractPath;
	public static final String SPLIT = "/";
	public static VVFileOperator vvFileOperator;

	private VVFileOperator(String path) {
		vvFile = new File(path + SPLIT + VV_NAME);
	}

	/**
	 * Only the path from the first call is used; later calls return the same instance and ignore
	 * their argument.
	 */
	public static VVFileOperator getInstance(String path) {
		if (vvFileOperator == null) {
			vvFileOperator = new VVFileOperator(path);
		}
		return vvFileOperator;
	}

	/**
	 * 读取所有的VV数据，不足100字节时返回空串
	 */
	public String readVVFile() {

		if (!existsVVFile()) {
			return "";
		}
		String result = "";
		FileInputStream fis = null;
		try {
			// On any I/O failure the exception is logged and "" is returned.
			fis = new FileInputStream(vvFile);

			int available = fis.available();

			// Below 100 bytes, as reported by available(), the method returns "" and leaves the
			// data in the file.
			if (available < 100) {

				result = "";
				return result;
			}
			byte[] buffer = new byte[available];
			fis.read(buffer);
			fis.close();
			result = new String(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			DebugLog.log(TAG, e.toString());
		} catch (UnsupportedEncodingException e) {
			DebugLog.log(TAG, e.toString());
		} catch (IOException e) {
			DebugLog.log(TAG, e.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					DebugLog.log(TAG, e.toString());
				}
			}
		}
		return result;

	}

	/**
	 * 生产VV文件
	 */
	public void creatVVFile(String vv) {
		FileOutputStream fos = null;
		try {
			if (!existsVVFile()) {
				vvFile.createNewFile();
			}

			// The file is opened in append mode and a newline is added, so each call adds one line
			// after the earlier records. Any exception is logged and swallowed.
			fos = new FileOutputStream(vvFile, true);
			vv = vv + "\n";
			fos.write(vv.getBytes());
			fos.close();

		} catch (Exception e) {
			DebugLog.log(TAG + "create", e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					DebugLog.log(TAG, e.toString());
				}
			}
		}

	}

	/**
	 * 判断文件是否存在
	 */
	private boolean existsVVFile() {

		if (vvFile == null) {
			vvFile = new File(abstractPath + SPLIT + VV_NAME);
		}
		return vvFile.exists();
	}

	/**
	 * @return 是否删除成功
	 */
	public boolean deleteVVFile() {
		// Returns false both when the file is absent and when File.delete fails.
		if (existsVVFile()) {
			return vvFile.delete();
		} else {
			return false;
		}

	}

}

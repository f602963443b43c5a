/*
 * Builds server URLs and local storage paths for the app's files, and does the file work on them:
 * saving bitmaps, renaming, sizing, clearing, copying, and copying the bundled register_term.pdf
 * asset. Server URLs all go through getServerFilePath, which puts the name under
 * Net.getServerRoot() plus "ftproot/". Local paths come from static PATH_* fields on HApplication.
 * setBasePath rewrites those fields from the storage state and the stored patient_id, so each
 * local-path getter calls it before reading a field. createAllFile builds the directory tree from
 * the same fields and then copies the PDF asset.
 */
package com.jalbeza.tgjhealth.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jalbeza.tgjhealth.interf.HApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class FileUtil
{
	public static String getUploadPhotoPath()
	{
		return getServerFilePath("UploadHeadPortrait");
	}

	public static String getUploadCheckupFilePath()
	{
		return getServerFilePath("CheckupFile");
	}

	public static String getUploadOutpatientReportPath()
	{
		// The upload folder is per patient. The patient_id comes from the "userinfo_share"
		// preferences and defaults to "0" when none is stored, which gives "OutpatientReport/0".
		return getServerFilePath("OutpatientReport/" + SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0"));
	}

	public static String getDownLoadPhotoPath(String name)
	{
		return getServerFilePath("UploadHeadPortrait/" + name);
	}

	public static String getDownLoadCheckupFilePath(String name)
	{
		return getServerFilePath("CheckupFile/" + name);
	}

	/**
	 * Unlike the photo and checkup helpers, this adds no folder, so name must already include its
	 * path below "ftproot/".
	 */
	public static String getDownLoadOutpatientReportPath(String name)
	{
		return getServerFilePath(name);
	}

	public static String getDownLoadJKZXPath(String name)
	{
		return getServerFilePath("JKZX/" + name);
	}

	public static String getDownLoadHealthReportPath(String name)
	{
		return getServerFilePath(name);
	}

	/**
	 * No separator is added. For example, "CheckupFile/a.jpg" becomes the server root followed by
	 * "ftproot/CheckupFile/a.jpg".
	 */
	public static String getServerFilePath(String jonit)
	{
		return Net.getServerRoot() + "ftproot/" + jonit;
	}

	/**
	 * Writes a JPEG at quality 100 and overwrites any existing file. If the file cannot be opened,
	 * for example because its directory is missing, the error is logged and nothing is written.
	 * Flush and close errors are only logged.
	 */
	public static void saveBitmap(Bitmap mBitmap, String bitNamePath)
	{
		File f = new File(bitNamePath);
		FileOutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try
		{
			fOut.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			fOut.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static String setPhotoName(String userName, String dateText)
	{
		// For example, userName "u" and dateText "d" give "u_avatar1_d.jpg".
		String photoNamePath = userName + "_avatar1_" + dateText + ".jpg";
		return photoNamePath;
	}

	public static String setCheckupFileName(String userName, String dateText)
	{
		// The third part comes from DateUtil.getDateJonitFull(), so two files with the same user
		// and date text still get different names whenever that value differs.
		String checkupFileNamePath = userName + "_" + dateText + "_" + DateUtil.getDateJonitFull() + ".jpg";
		return checkupFileNamePath;
	}

	public static String getPhotoNameLocalPath(String photoPath)
	{
		// setBasePath runs first so the field reflects the current storage and patient. The PATH_*
		// values end in "/", so name is appended directly.
		setBasePath();
		String path = HApplication.PATH_PHOTO + photoPath;
		return path;
	}

	public static String getCheckupFileLocalPath(String name)
	{
		setBasePath();
		String path = HApplication.PATH_CHECKUP_FILE + name;
		return path;
	}

	public static String getOutpatientReportLocalPath(String name)
	{
		setBasePath();
		String path = HApplication.PATH_OUTPATIENT_REPORT + name;
		return path;
	}

	public static String getJKZXLocalPath(String name)
	{
		setBasePath();
		String path = HApplication.PATH_JKZX + name;
		return path;
	}

	public static String getHealthReportLocalPath(String name)
	{
		setBasePath();
		String path = HApplication.PATH_HELATH_REPORTS + name;
		return path;
	}

	public static String renamePhotoPath(String photoNamePath, String oldPath)
	{
		// The rename is skipped when the paths match ignoring case. The new path is returned even
		// if the rename failed, because renameFile does not report the result.
		if (!photoNamePath.equalsIgnoreCase(oldPath))
		{
			renameFile(oldPath, photoNamePath);
		}
		return photoNamePath;
	}

	public static String renameMedicalReportPath(String medicalReportNamePath, String oldPath)
	{
		if (!medicalReportNamePath.equalsIgnoreCase(oldPath))
		{
			renameFile(oldPath, medicalReportNamePath);
		}
		return medicalReportNamePath;
	}

	public static String renameOutpatientRecordsPath(String outpatientRecordNamePath, String oldPath)
	{
		if (!outpatientRecordNamePath.equalsIgnoreCase(oldPath))
		{
			renameFile(oldPath, outpatientRecordNamePath);
		}
		return outpatientRecordNamePath;
	}

	public static void renameFile(String oldPath, String newPath)
	{
		File file = new File(oldPath);
		file.renameTo(new File(newPath));
	}

	public static void mkdirs(String path)
	{
		// Creates the directory and any missing parents. An IOException from the createNewFile
		// call is only logged.
		new File(path).mkdirs();
		try
		{
			new File(path).createNewFile();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree breadth-first with dirs as a queue. getDirRootSize adds the sizes of the
	 * direct files and queues each subdirectory, and the loop takes entries off the queue until it
	 * is empty. The total is in bytes. A missing or unreadable path lists as null and counts as 0.
	 */
	public static float getDirectorySize(String path)
	{
		float size = 0;
		LinkedList<File> dirs = new LinkedList<File>();
		File file = new File(path);
		size += getDirRootSize(file, dirs);
		while (!dirs.isEmpty())
		{
			File tmp = dirs.removeFirst();
			if (tmp.isDirectory())
			{
				size += getDirRootSize(tmp, dirs);
			} else
			{
				size += tmp.length();
			}
		}
		return size;
	}

	/**
	 * Adds the lengths of the plain files directly inside file and appends its subdirectories to
	 * dirs for the caller to visit later.
	 */
	private static float getDirRootSize(File file, LinkedList<File> dirs)
	{
		float size = 0;
		File[] fileList = file.listFiles();
		if (fileList != null && fileList.length != 0)
		{
			for (File f : fileList)
			{
				if (f.isDirectory())
				{
					dirs.add(f);
				} else
				{
					size += f.length();
				}
			}
		}
		return size;
	}

	/**
	 * Deletes depth-first so each directory is already empty when its own delete runs. A plain
	 * file, or a path that lists as null, falls through to deleting the path itself.
	 */
	public static void clearDirectory(File file)
	{
		File[] flist = file.listFiles();
		if (flist != null && flist.length != 0)
		{
			for (File f : flist)
			{
				if (f.isDirectory())
				{
					clearDirectory(f);
				} else
				{
					f.delete();
				}
			}
			file.delete();
		} else
		{
			file.delete();
		}
	}

	/**
	 * Copies in 4096-byte chunks and overwrites tofile. On any I/O error the partial target is
	 * deleted and false is returned. Both streams are closed in finally.
	 */
	public static boolean commoncopyfile(File fromfile, File tofile)
	{
		FileInputStream fosfrom = null;
		FileOutputStream fosto = null;
		byte[] readBuffer = new byte[4096];
		try
		{
			tofile.createNewFile();
			fosfrom = new FileInputStream(fromfile);
			fosto = new FileOutputStream(tofile);
			int temp = 0;
			while (true)
			{
				temp = fosfrom.read(readBuffer);
				if (temp == -1)
				{
					break;
				}
				fosto.write(readBuffer, 0, temp);
			}

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			tofile.delete();
			return false;
		} catch (IOException e)
		{
			e.printStackTrace();
			tofile.delete();
			return false;
		} finally
		{
			try
			{
				readBuffer.clone();
				if (fosto != null)
				{
					fosto.close();
				}
				if (fosfrom != null)
				{
					fosfrom.close();
				}

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}

	public static String getImagePath()
	{
		setBasePath();
		// Makes sure the directory exists before its path is handed out.
		mkdirs(HApplication.PATH_IMAGE);
		return HApplication.PATH_IMAGE;

	}

	/**
	 * Creates the shared folders on every call. The per-patient folders are created only when the
	 * stored patient_id is not "0". The PDF asset is copied into the base folder each time,
	 * replacing any earlier copy.
	 */
	public static void createAllFile()
	{
		setBasePath();
		FileUtil.mkdirs(HApplication.PATH_BASE);
		FileUtil.mkdirs(HApplication.PATH_DOWNLOAD);
		FileUtil.mkdirs(HApplication.PATH_LOG);
		FileUtil.mkdirs(HApplication.PATH_PHOTO);
		FileUtil.mkdirs(HApplication.PATH_JKZX);
		FileUtil.mkdirs(HApplication.PATH_IMAGE);
		FileUtil.mkdirs(HApplication.PATH_NEW_PLAN);
		if (!SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0").equalsIgnoreCase("0"))
		{
			HApplication.PATH_USER_FILE = HApplication.PATH_BASE + SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0") + "/";
			HApplication.PATH_CHECKUP_FILE = HApplication.PATH_USER_FILE + "CheckupFile/";
			HApplication.PATH_OUTPATIENT_REPORT = HApplication.PATH_USER_FILE + "OutpatientReport/";
			HApplication.PATH_HELATH_REPORTS = HApplication.PATH_USER_FILE + "HelathReports";
			FileUtil.mkdirs(HApplication.PATH_USER_FILE);
			FileUtil.mkdirs(HApplication.PATH_CHECKUP_FILE);
			FileUtil.mkdirs(HApplication.PATH_OUTPATIENT_REPORT);
			FileUtil.mkdirs(HApplication.PATH_HELATH_REPORTS);
		}
		moveResiterFile(HApplication.PATH_BASE);
	}

	public static void setBasePath()
	{
		// Uses external storage when it is mounted and a fixed "/udisk" root otherwise. Every
		// PATH_* field is overwritten on each call. The user folder follows the current
		// patient_id, so with none stored it becomes PATH_BASE + "0/".
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			HApplication.PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChyHealth/";
		} else
		{
			HApplication.PATH_BASE = "/udisk" + "/ChyHealth/";
		}
		HApplication.PATH_LOG = HApplication.PATH_BASE + "Log/";
		HApplication.PATH_DOWNLOAD = HApplication.PATH_BASE + "Download/";
		HApplication.PATH_PHOTO = HApplication.PATH_BASE + "Photo/";
		HApplication.PATH_JKZX = HApplication.PATH_BASE + "JKZX/";
		HApplication.PATH_IMAGE = HApplication.PATH_BASE + "IMAGE/";
		HApplication.PATH_USER_FILE = HApplication.PATH_BASE + SpUtil.getSPValue(HApplication.context, "userinfo_share", 0, "patient_id", "0") + "/";
		HApplication.PATH_CHECKUP_FILE = HApplication.PATH_USER_FILE + "CheckupFile/";
		HApplication.PATH_OUTPATIENT_REPORT = HApplication.PATH_USER_FILE + "OutpatientReport/";
		HApplication.PATH_HELATH_REPORTS = HApplication.PATH_USER_FILE + "HelathReports/";
	}

	public static String getRegisterFilePath()
	{
		setBasePath();
		// This is the file that createAllFile writes through moveResiterFile(PATH_BASE).
		return HApplication.PATH_BASE + "register_term.pdf";
	}

	/**
	 * toPath must end with a separator because the file name is appended directly. The asset
	 * overwrites any existing file, and a partial file is deleted if reading or writing fails.
	 */
	public static void moveResiterFile(String toPath)
	{
		File toFile = new File(toPath + "register_term.pdf");
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		byte[] readBuffer = new byte[4096];
		try
		{
			toFile.createNewFile();
			inputStream = HApplication.context.getResources().getAssets().open("register_term.pdf");
			outputStream = new FileOutputStream(toFile);
			int temp = 0;
			while (true)
			{
				temp = inputStream.read(readBuffer);
				if (temp == -1)
				{
					break;
				}
				outputStream.write(readBuffer, 0, temp);
			}

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			toFile.delete();
		} catch (IOException e)
		{
			e.printStackTrace();
			toFile.delete();
		} finally
		{
			try
			{
				readBuffer.clone();
				if (inputStream == null || outputStream == null)
				{
					return;
				}
				outputStream.close();
				inputStream.close();

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any exception while checking is treated the same as a missing file.
	 */
	public static boolean fileIsExists(String filePath)
	{
		try
		{
			File f = new File(filePath);
			if (!f.exists())
			{
				return false;
			}

		} catch (Exception e)
		{
			return false;
		}
		return true;
	}
}

/*
 * Static filesystem helpers for the editor: clearing and deleting folders, measuring and copying
 * trees, reading text files, renaming, saving bitmaps, turning a Uri into a path, and mapping the
 * STORE_SAVE_* codes to folders that are created on demand. The methods work on their own, except
 * that the clearing methods delegate to deleteRecursively. Failures are mostly swallowed:
 * exceptions are printed or logged and the method returns false, null or a default value instead
 * of throwing.
 */
package com.pelrinia.videoeditor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.config.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private static boolean showLog = ApiConfig.isDownloading;

    /**
     * 清空directory下所有文件
     *
     * @param directory 要清空的文件夹
     */
    public static void clearDirectory(File directory) {
        // Null, missing or non-directory input is ignored; the folder itself is kept and each
        // child goes through deleteRecursively, so subfolders are removed too.
        if (null != directory && directory.exists() && directory.isDirectory()) {
            // 得到文件夹下的所有文件
            File[] files = directory.listFiles();
            // listFiles returns null when the folder cannot be listed, and this check keeps that
            // case from crashing the loop.
            if (null != files) {
                for (File file : files) {
                    if (file.exists()) { // 判断是否存在
                        deleteRecursively(file);
                    }
                }
            }
        }
    }

    /**
     * 清空directory下所有文件除了名称包含.zip的文件
     *
     * @param directory 要清空的文件夹
     */
    public static void clearDirectoryExceptZip(File directory) {
        if (null != directory && directory.exists() && directory.isDirectory()) {
            // 得到文件夹下的所有文件
            File[] files = directory.listFiles();
            if (null != files) {
                for (File file : files) {
                    // The test is a substring match on the whole name, so "clip.zip" and also
                    // "a.zip.bak" survive, while every other entry, folders included, is deleted.
                    if (file.exists() && !file.getName().contains(".zip")) { // 判断是否存在
                        deleteRecursively(file);
                    }
                }
            }
        }
    }


    /**
     * 删除directory下所有文件(不含子文件夹)
     *
     * @param directory 要清空的文件夹
     */
    public static void deleteFilesInDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // 得到文件夹下的所有文件
            File[] files = directory.listFiles();
            if (null != files) {
                for (File file : files) {
                    // Subfolders and their contents stay in place; only plain files at the top
                    // level are deleted.
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 根据路径删除指定的文件,如果是文件夹,则删除该文件夹中所有文件(包括文件夹)
     *
     * @param file 要删除的文件
     */
    public static void deleteRecursively(File file) {
        // A missing path is only logged through LogUtils; nothing is thrown.
        if (file.exists()) {
            // 表示文件
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // 表示目录
                // 得到该文件夹下的所有子文件
                File files[] = file.listFiles();
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                }
                // 删除该文件夹
                file.delete();
            }
        } else {
            LogUtils.logInfo("FileHelper", "Cannot delete " + file.getAbsolutePath() + ", which not found");
        }
    }


    /**
     * Lines are joined with no separator, so line breaks are lost; a file with the lines "{" and
     * "}" gives "{}". Returns null when the file cannot be opened or a read fails.
     */
    public static String readFileToString(File jsonFile) {
        BufferedReader bufferedReader;
        try {
            bufferedReader = new BufferedReader(new FileReader(jsonFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return null;
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     */
    public static long getTotalSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            // A folder that cannot be listed counts as size zero instead of failing.
            int fileListSize = null == fileList ? 0 : fileList.length;
            for (int i = 0; i < fileListSize; i++) {
                size = size + getTotalSize(fileList[i]);
            }
        } else if (file.isFile()) {
            size = file.length();
        }
        return size;
    }


    /**
     * Errors are printed and the text read so far is returned, which is "" when the file could not
     * be opened; an empty file gives null, because the first readLine result is stored as it is.
     */
    public static String readTextFile(String filePath, String fileName) {
        String nextStr = "";
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            File file = new File(filePath, fileName);
            fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis));
            String nextLine = reader.readLine();
            nextStr = nextLine;
            while(nextLine != null){
                nextLine = reader.readLine();
                if(nextLine != null){
                    nextStr += nextLine+"\n";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if(reader !=null) reader.close();
                if(fis !=null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return nextStr;
    }


    /**
     * Returns false when either name is empty or the source does not exist; otherwise it returns
     * what File.renameTo reports, which can also be false.
     */
    public static boolean renameFile(String oldFileName, String newFileName) {
        if (!TextUtils.isEmpty(oldFileName) && !TextUtils.isEmpty(newFileName)) {
            File oldf = new File(oldFileName);
            File newf = new File(newFileName);
            if (oldf.exists()) {
                return oldf.renameTo(newf);
            }
        }
        return false;
    }


    /**
     * Copies the entries of oldpath into newpath and recurses into subfolders; with override
     * false, an entry whose name already exists in the target is skipped. Returns false when the
     * source is missing, when it has no more than except entries (except 1 with a single entry
     * copies nothing), or on any exception, such as the NullPointerException from list() when
     * oldpath is a plain file.
     */
    public static boolean copyDirectory(String oldpath, String newpath, boolean override,int except) {
        try {
            File f = new File(oldpath);
            if (!f.exists()) {
                return false;
            }
            File path = new File(newpath);
            // The target is created before the entry count is checked, so a copy that is refused
            // can still leave an empty folder behind.
            path.mkdirs();
            String[] list = f.list();
            if (list.length <=except) {
                return false;
            }
            for (int i = 0; i < list.length; i++) {
                File items;
                // Both branches build the same child path; one serves a source given with a
                // trailing separator and the other a source without one.
                if (oldpath.endsWith(File.separator)) {
                    if (override) {
                        items = new File(oldpath + list[i]);
                    } else {
                        File newf = new File(newpath, list[i]);
                        if (newf.exists()) {
                            continue;
                        } else {
                            items = new File(oldpath + list[i]);
                        }
                    }
                } else {
                    if (override) {
                        items = new File(oldpath + File.separator + list[i]);
                    } else {
                        File newf = new File(newpath + File.separator + list[i]);
                        if (newf.exists()) {
                            continue;
                        } else {
                            items = new File(oldpath + File.separator + list[i]);
                        }
                    }
                }
                if (items.isFile()) {
                    FileInputStream in = new FileInputStream(items);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(newpath + "/"
                                + (items.getName()).toString());
                        byte[] buffer = new byte[5 * 1024];
                        int byteread;
                        // Only the byteread bytes from each read are written, so a short last
                        // chunk adds no stale buffer data.
                        while ((byteread = in.read(buffer)) != -1) {
                            out.write(buffer, 0, byteread);
                        }
                        out.flush();
                    } finally {
                        // The nested finally closes the input even when closing the output throws.
                        try {
                            if (out != null) out.close();
                        } finally {
                            in.close();
                        }
                    }
                }
                if (items.isDirectory()) { //如果是子文件夹
                    // Subfolders are copied with except 0 and their result is not checked, so a
                    // failed subfolder still leaves this call returning true.
                    copyDirectory(oldpath + "/" + list[i], newpath + "/"
                            + list[i], override,0);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }





    /**
     * Type codes for getCacheDirPath; each one selects a subfolder.
     */
    public static final int STORE_SAVE_CAMERA = 0;
    public static final int STORE_SAVE_TEMP_VIDEO = 1;
    public static final int STORE_SAVE_TEMP_IMG = 2;
    public static final int STORE_SAVE_COMPLETE = 3;
    public static final int STORE_SAVE_DRAFT_TEMP = 4;
    public static final int STORE_SAVE_TEMPLATE = 5;
    public static final int STORE_SAVE_POST_TEMP = 6;
    public static final int STORE_SAVE_PUBLIC = 7;
    public static final int STORE_SAVE_DRAFT = 8;






    /**
     * An unknown type leaves childDir empty and returns the cache root itself. Other types give a
     * path ending in a separator, e.g. STORE_SAVE_TEMP_VIDEO with mounted storage gives the
     * external cache path followed by /temp/video/.
     */
    public static String getCacheDirPath(Context context, int type) {
        String childDir = "";
        switch (type) {
            case STORE_SAVE_CAMERA:
                childDir = "/camera/";
                break;
            case STORE_SAVE_TEMP_VIDEO:
                childDir = "/temp/video/";
                break;
            case STORE_SAVE_TEMP_IMG:
                childDir = "/temp/image/";
                break;
            case STORE_SAVE_COMPLETE:
                childDir = "/complete/";
                break;
            case STORE_SAVE_DRAFT_TEMP:
                childDir = "/drafts/temp/";
                break;
            case STORE_SAVE_TEMPLATE:
                childDir = "/template/";
                break;
            case STORE_SAVE_POST_TEMP:
                childDir = "/complete/temp/";
                break;
            case STORE_SAVE_PUBLIC:
               // The public type is the only one outside the app's cache: it returns the
               // DCIM/SnapReel folder on shared storage and creates that folder first.
               String path =  Environment.getExternalStorageDirectory().getPath()+"/DCIM/SnapReel/";
                File file  = new File(path);
                if (!file.exists()){
                    file.mkdirs();
                }
                return path;
            case STORE_SAVE_DRAFT:
                childDir = "/drafts/save/";
                break;
        }
        String path;
        String paths;
        // The external app cache is used when shared storage is mounted, the internal cache
        // otherwise, so the same type can resolve to two different roots.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = context.getExternalCacheDir().getAbsolutePath() + childDir;
        } else {
            path = context.getCacheDir().getAbsolutePath() + childDir;
        }
        paths = path;
        File file = new File(paths);
        // mkdirs also creates missing parents; its result is not checked, so the path is returned
        // even if creating it failed.
        if (!file.exists()) //判断文件夹是否存在
        {
            file.mkdirs();
        }
        return paths;
    }



    /**
     * Returns "" for a null bitmap; otherwise it returns the absolute target path, even when the
     * write threw and the exception was only printed.
     */
    public static String saveBitmap(Bitmap bitmap, String path, String name) {
        if (bitmap == null) {
            return "";
        }
        File dirpath = new File(path);
        if (!dirpath.exists()) {
            // mkdir creates only the last folder level, so nothing is created here when the parent
            // is missing.
            dirpath.mkdir();
        }

        File file = new File(dirpath, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Any name containing "png" is saved as PNG, which ignores the quality value 80; every
            // other name becomes a JPEG at quality 80.
            if(name.contains("png")){
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            }else{
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }



    /**
     * Uris with a file scheme or no scheme give their path directly, and content Uris are looked
     * up through the DATA column; any other scheme, an empty cursor or a missing column gives
     * null.
     */
    public static String getPathFromUri(Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

}

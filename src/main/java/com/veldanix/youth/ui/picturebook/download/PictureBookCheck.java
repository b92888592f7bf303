/*
 * Maps picture books to local files under a fixed directory on external storage, one subdirectory
 * per book id, and compares each page's picture and audio URLs with what is on disk. A file's
 * local name is the last path segment of its URL, so two URLs ending in the same name share one
 * local file. BookDownloadTask uses getDownloadResource for the files still missing and
 * getSaveBookAndCreateDir as the group's target directory. The other public methods report
 * completeness, counts or local paths.
 */
package com.veldanix.youth.ui.picturebook.download;

import android.os.Environment;
import android.text.TextUtils;

import com.veldanix.youth.model.entity.reading.BookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureBookCheck {

    private static PictureBookCheck pictureBookCheck;

    /**
     * Creates the single instance on first call and returns it on every later call.
     */
    public static PictureBookCheck getInstance() {
        if (pictureBookCheck == null) {
            pictureBookCheck = new PictureBookCheck();
        }
        return pictureBookCheck;
    }

    /**
     * mSaveFile is already set here, because field initializers run before the constructor body
     * even though the field is declared below.
     */
    private PictureBookCheck() {
        if (!mSaveFile.exists()) {
            mSaveFile.mkdirs();
        }
    }

    private File mSaveFile = new File(Environment.getExternalStorageDirectory()
            + File.separator + "meten"
            + File.separator + "youth");

    /**
     * 获取绘本资源存放的SD卡路径
     */
    private String getSaveFilePath() {
        return mSaveFile.getAbsolutePath();
    }

    /**
     * 获取绘本存放的本地路径，不存在时创建
     *
     * @param bookId 绘本id
     */
    public File getSaveBookAndCreateDir(int bookId) {
        // mkdirs also creates the root directory if it has gone missing since construction.
        File dir = getSaveBookDir(bookId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获得绘本目录，不检查该目录是否存在
     */
    public File getSaveBookDir(int bookId) {
        return new File(mSaveFile, String.valueOf(bookId));
    }

    private String getFileName(String serverUrl) {
        // The substring keeps the leading slash, and File(parent, child) still joins it as a name
        // inside the book directory. A URL with no slash gives index -1, and substring then
        // throws.
        return serverUrl.substring(serverUrl.lastIndexOf("/"), serverUrl.length());
    }

    /**
     * 获取本地的资源路径
     *
     * @param serverUrl 远程资源路径
     */
    public File getLocalResourceUrl(int bookId, String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        String fileName = getFileName(serverUrl);
        return new File(getSaveBookDir(bookId), fileName);
    }

    public boolean checkFileExists(int bookId, String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {//没有传递资源进来比对
            // An empty URL counts as present, so a page without audio is never reported as missing
            // a file.
            return true;
        }
        String fileName = serverUrl.substring(serverUrl.lastIndexOf("/"), serverUrl.length());
        return new File(getSaveBookDir(bookId), fileName).exists();
    }

    /**
     * 简单的检查绘本是否存在，不对绘本的资源进行对比，所以不保证绘本的完整性
     */
    public boolean simpleCheckBook(int bookId) {
        File bookFile = new File(getSaveBookDir(bookId).getAbsolutePath());
        if (bookFile.exists()) {
            if (bookFile.isDirectory()) {
                // True only when the book directory holds at least one entry of any kind; a
                // partial download also passes.
                return bookFile.list().length > 0;
            }
        } else {
            return false;
        }
        return false;
    }

    private boolean checkBooPage(int bookId, BookPage bookPage) {
        // A null page or a page without a picture counts as complete. Otherwise both the picture
        // and the audio must exist, with an empty audio URL treated as present.
        if (bookPage == null)
            return true;
        if (TextUtils.isEmpty(bookPage.getPictureUrl()))
            return true;
        if (checkFileExists(bookId, bookPage.getPictureUrl())) {
            if (checkFileExists(bookId, bookPage.getAudioUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查绘本的资源是否下载完整
     */
    public boolean checkBookResourceFull(PictureBook pictureBook) {
        // A null book counts as incomplete, while a book with no pages counts as complete.
        if (pictureBook == null)
            return false;
        if (pictureBook.getItems() == null || pictureBook.getItems().isEmpty())
            return true;
        List<BookPage> bookPages = pictureBook.getItems();
        for (BookPage bookPage : bookPages) {
            if (!checkBooPage(pictureBook.getId(), bookPage))
                return false;
        }
        return true;
    }

    /**
     * 返回绘本资源集合的大小
     *
     * @return 返回绘本资源的个数
     */
    public int getBookResourceSize(PictureBook pictureBook) {
        List<String> resources = getBookResource(pictureBook);
        return resources == null ? 0 : resources.size();
    }

    /**
     * 返回绘本的资源的总数和其中已经下载完成的个数
     *
     * @return int[]{资源总数, 进度完成个数}
     */
    public int[] getBookResourceAndComplete(PictureBook pictureBook) {
        List<String> resources = getBookResource(pictureBook);
        if (resources == null || resources.isEmpty()) {
            return null;
        }
        // Each non-empty URL counts once. For example, three pages with a picture and audio each
        // give a total of 6, and if four of those files exist the result is {6, 4}.
        int totalCount = resources.size();
        int progress = 0;
        for (String resource : resources) {
            if (checkFileExists(pictureBook.getId(), resource)) {
                progress++;
            }
        }
        return new int[]{totalCount, progress};
    }

    /**
     * 返回绘本全部的资源路径
     */
    public List<String> getBookResource(PictureBook pictureBook) {
        // Returns null when there are no pages, which callers treat as zero resources.
        if (pictureBook.getItems() == null || pictureBook.getItems().isEmpty())
            return null;
        List<String> resources = new ArrayList<>();
        for (BookPage bookPage : pictureBook.getItems()) {
            if (!TextUtils.isEmpty(bookPage.getPictureUrl())) {
                resources.add(bookPage.getPictureUrl());
            }
            if (!TextUtils.isEmpty(bookPage.getAudioUrl())) {
                resources.add(bookPage.getAudioUrl());
            }
        }
        return resources;
    }

    /**
     * 返回绘本还没有下载的资源路径[接续下载用的]
     */
    public List<String> getDownloadResource(PictureBook pictureBook) {
        if (pictureBook.getItems() == null || pictureBook.getItems().isEmpty())
            return null;
        List<String> resources = new ArrayList<>();
        for (BookPage bookPage : pictureBook.getItems()) {
            // Empty URLs are skipped here too, because checkFileExists reports them as present. A
            // book whose files all exist yields an empty list, which start treats as already
            // complete.
            if (!checkFileExists(pictureBook.getId(), bookPage.getPictureUrl())) {
                resources.add(bookPage.getPictureUrl());
            }
            if (!checkFileExists(pictureBook.getId(), bookPage.getAudioUrl())) {
                resources.add(bookPage.getAudioUrl());
            }
        }
        return resources;
    }
}

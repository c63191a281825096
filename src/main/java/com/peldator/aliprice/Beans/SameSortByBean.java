/*
 * Holds four ints, title, image, selectImage and status, which are exposed both as public fields
 * and through getters and setters.
 */
package com.peldator.aliprice.Beans;

public class SameSortByBean {
    public int title, image, selectImage, status;

    /**
     * All four parameters are ints, so passing them in the wrong order compiles and stores the
     * values in the wrong fields.
     */
    public SameSortByBean(int title, int image, int selectImage, int status) {
        this.title = title;
        this.image = image;
        this.selectImage = selectImage;
        this.status = status;
    }

    public int getImage() {
        return image;
    }

    public int getSelectImage() {
        return selectImage;
    }

    public int getStatus() {
        return status;
    }

    public int getTitle() {
        return title;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setSelectImage(int selectImage) {
        this.selectImage = selectImage;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}

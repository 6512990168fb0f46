/*
 * Holds a book's id, name, author, image address and description as strings, each reached through
 * a getter and setter. There is no constructor with arguments, so an instance starts with every
 * field null and is filled one field at a time.
 */
package com.sytanix.qz.bean;

/**
 * 图书
 */
public class BookInfo {

    private String Id;
    private String BookName;
    private String Author;
    private String Img;
    private String Description;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}

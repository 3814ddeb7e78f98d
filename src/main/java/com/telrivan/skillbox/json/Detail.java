package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the product detail request. The detail page is built from result: the product
 * values, its catalogue (biblio) fields, its categories and its copies.
 */
public class Detail {

    /**
     * status : success
     * result : {"parent_aid":"","product_main_aid":"1","product_type_aid":"","product_id_cc":"","transfer_from_cc":"","type":"book","title":"","author":"","description":"","cover_image":"(url)","publish_date":"","publisher_name":"","link_youtube":"","url":"","review_point":"4.5","is_on_myshelf":0,"category_list":["Science"],"biblio_field_result":[...],"copy_list":[...]}
     */

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String parent_aid;
        /**
         * "9" marks audio books, which get their own rows on the detail page.
         */
        private String product_main_aid;
        private String product_type_aid;
        private String product_id_cc;
        private String transfer_from_cc;
        /**
         * book, magazine, vdo and so on.
         */
        private String type;
        private String title;
        private String author;
        private String description;
        private String cover_image;
        private String publish_date;
        private String publisher_name;
        /**
         * Video link. Empty when the video is given by url instead.
         */
        private String link_youtube;
        private String url;
        /**
         * Average rating, kept as text and parsed by the caller.
         */
        private String review_point;
        /**
         * 1 when the product is on the user's shelf. Used when there is no copy.
         */
        private int is_on_myshelf;
        private List<String> category_list;
        private List<BiblioFieldResultBean> biblio_field_result;
        private List<CopyListBean> copy_list;

        public String getParent_aid() {
            return parent_aid;
        }

        public String getProduct_main_aid() {
            return product_main_aid;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        public String getProduct_id_cc() {
            return product_id_cc;
        }

        public String getTransfer_from_cc() {
            return transfer_from_cc;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getDescription() {
            return description;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getPublish_date() {
            return publish_date;
        }

        public String getPublisher_name() {
            return publisher_name;
        }

        public String getLink_youtube() {
            return link_youtube;
        }

        public String getUrl() {
            return url;
        }

        public String getReview_point() {
            return review_point;
        }

        public int getIs_on_myshelf() {
            return is_on_myshelf;
        }

        public List<String> getCategory_list() {
            return category_list;
        }

        public List<BiblioFieldResultBean> getBiblio_field_result() {
            return biblio_field_result;
        }

        public List<CopyListBean> getCopy_list() {
            return copy_list;
        }

        /**
         * One catalogue field. product_main_field_cid "ext-source" marks a field whose
         * field_data is the link to an external source.
         */
        public static class BiblioFieldResultBean {

            private String product_main_field_cid;
            private String tag;
            private String subfield_cd;
            private String name;
            private String field_data;
            private String field_data_link;

            public String getProduct_main_field_cid() {
                return product_main_field_cid;
            }

            public String getTag() {
                return tag;
            }

            public String getSubfield_cd() {
                return subfield_cd;
            }

            public String getName() {
                return name;
            }

            public String getField_data() {
                return field_data;
            }

            public String getField_data_link() {
                return field_data_link;
            }
        }

        /**
         * One copy of the product. copy_is_ebook is "0" for a printed copy.
         */
        public static class CopyListBean {

            private String copy_aid;
            private String copy_barcode;
            private String copy_title;
            private String copy_shelf_location_name;
            private String copy_is_ebook;
            /**
             * File type such as "pdf" or "epub".
             */
            private String copy_digital_file_type;
            /**
             * How many users may hold the ebook at once. Empty or "0" means unlimited.
             */
            private String copy_ebook_concurrence;
            /**
             * The user's place in the reserve queue, 0 when not queued.
             */
            private int my_queue;
            /**
             * Due date of the user's loan of this printed copy, "" when the user has not borrowed it.
             */
            private String my_due_date;
            private ShelfAvailableBean shelf_available;
            private List<PlaylistBean> playlist;

            public String getCopy_aid() {
                return copy_aid;
            }

            public String getCopy_barcode() {
                return copy_barcode;
            }

            public String getCopy_title() {
                return copy_title;
            }

            public String getCopy_shelf_location_name() {
                return copy_shelf_location_name;
            }

            public String getCopy_is_ebook() {
                return copy_is_ebook;
            }

            public String getCopy_digital_file_type() {
                return copy_digital_file_type;
            }

            public String getCopy_ebook_concurrence() {
                return copy_ebook_concurrence;
            }

            public int getMy_queue() {
                return my_queue;
            }

            public String getMy_due_date() {
                return my_due_date;
            }

            public ShelfAvailableBean getShelf_available() {
                return shelf_available;
            }

            public List<PlaylistBean> getPlaylist() {
                return playlist;
            }

            /**
             * Shelf state of the copy. remain is text: after the reply went through a plain
             * Object body it reads "0.0", "1.0" and so on.
             */
            public static class ShelfAvailableBean {

                private int is_on_myshelf;
                private int is_available;
                private String remain;
                private int my_queue;

                public int getIs_on_myshelf() {
                    return is_on_myshelf;
                }

                public int getIs_available() {
                    return is_available;
                }

                public String getRemain() {
                    return remain;
                }

                public int getMy_queue() {
                    return my_queue;
                }
            }

            /**
             * One playlist of an audio book and its files.
             */
            public static class PlaylistBean {

                private String aid;
                private String name;
                private List<BookFileAudioBean> book_file_audio;

                public String getAid() {
                    return aid;
                }

                public String getName() {
                    return name;
                }

                public List<BookFileAudioBean> getBook_file_audio() {
                    return book_file_audio;
                }

                /**
                 * One audio file. Its address is upload_path + aid + "." + file_type under the
                 * root url; type "f" marks the female voice.
                 */
                public static class BookFileAudioBean {

                    private String aid;
                    private String book_file_aid;
                    private String playlist_aid;
                    private String upload_path;
                    private String file_type;
                    private String time;
                    private String type;

                    public String getAid() {
                        return aid;
                    }

                    public String getBook_file_aid() {
                        return book_file_aid;
                    }

                    public String getPlaylist_aid() {
                        return playlist_aid;
                    }

                    public String getUpload_path() {
                        return upload_path;
                    }

                    public String getFile_type() {
                        return file_type;
                    }

                    public String getTime() {
                        return time;
                    }

                    public String getType() {
                        return type;
                    }
                }
            }
        }
    }
}

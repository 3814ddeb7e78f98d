package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the shelf request for one copy: where its files can be downloaded. pages lists the
 * page files, full_pdf the whole file, and detail.content_type says which one is used ("EPUB"
 * takes the first page entry).
 */
public class Download {

    /**
     * status : success
     * result : {"detail":{"content_type":"PDF"},"pages":[{"page":1,"link":"(url)/p1.pdf","size":2048}],"full_pdf":{"link":"(url)/full.pdf","size":4096}}
     */

    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private DetailBean detail;
        private List<PagesBean> pages;
        private FullPdfBean full_pdf;

        public DetailBean getDetail() {
            return detail;
        }

        public List<PagesBean> getPages() {
            return pages;
        }

        public FullPdfBean getFull_pdf() {
            return full_pdf;
        }

        public static class DetailBean {

            private String content_type;

            public String getContent_type() {
                return content_type;
            }
        }

        /**
         * One page file. size is the byte count the download progress is measured against.
         */
        public static class PagesBean {

            private int page;
            private String link;
            private int size;

            public int getPage() {
                return page;
            }

            public String getLink() {
                return link;
            }

            public int getSize() {
                return size;
            }
        }

        public static class FullPdfBean {

            private String link;
            private int size;

            public String getLink() {
                return link;
            }

            public int getSize() {
                return size;
            }
        }
    }
}

/*
 * Turns parsed JSON responses (products, categories, news, comments, reviews and detail records)
 * into model items for display code to consume. Public methods either wrap one response or value
 * in a single item, or build a List<BaseElibraryItem>. List builders pass the response's result
 * list to a private get...List helper, which loops over it and calls a private create... factory
 * for each element. Category and release lists also get a TitleItem header at the front when they
 * have entries. No state is shared between calls, and each call builds new item objects.
 */
package com.telrivan.skillbox.utility;

import com.telrivan.skillbox.json.Banner;
import com.telrivan.skillbox.json.Categories;
import com.telrivan.skillbox.json.CheckMyshelfLicense;
import com.telrivan.skillbox.json.Detail;
import com.telrivan.skillbox.json.News;
import com.telrivan.skillbox.json.NewsComment;
import com.telrivan.skillbox.json.NewsDetail;
import com.telrivan.skillbox.json.Product;
import com.telrivan.skillbox.json.WriteComment;
import com.telrivan.skillbox.model.BannerImage;
import com.telrivan.skillbox.model.BannerItem;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.model.CategoriesAllItem;
import com.telrivan.skillbox.model.CategoriesItem;
import com.telrivan.skillbox.model.DetailCopyBookItem;
import com.telrivan.skillbox.model.DetailCopyBookListItem;
import com.telrivan.skillbox.model.DetailDownloadItem;
import com.telrivan.skillbox.model.DetailItem;
import com.telrivan.skillbox.model.DetailMarListItem;
import com.telrivan.skillbox.model.DetailPlaylistItem;
import com.telrivan.skillbox.model.DetailPreviewItem;
import com.telrivan.skillbox.model.DetailTitleItem;
import com.telrivan.skillbox.model.DetailTitleVdoItem;
import com.telrivan.skillbox.model.DetailWriteCommentItem;
import com.telrivan.skillbox.model.NewCommemtItem;
import com.telrivan.skillbox.model.NewsItem;
import com.telrivan.skillbox.model.RecommendedItem;
import com.telrivan.skillbox.model.ReleasesItem;
import com.telrivan.skillbox.model.ReviewItem;
import com.telrivan.skillbox.model.TitleItem;
import com.telrivan.skillbox.model.WriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factories and no fields, so its methods need no setup and can be called in any
 * order.
 */
public class ElibraryConverter {

    /**
     * Hands the whole Banner response to one item instead of splitting it into fields.
     */
    public static BannerItem createBanner(Banner banner) {
        BannerItem bannerItem = new BannerItem();
        bannerItem.setBanner(banner);
        return bannerItem;
    }

    /**
     * Unlike createBanner, takes a plain int image value rather than a response object, and passes
     * it straight to the item.
     */
    public static BannerImage createBanner1(int image) {
        BannerImage bannerImage = new BannerImage();
        bannerImage.setImage(image);
        return bannerImage;
    }

    /**
     * Builds one category tile and is called only by the title-taking getCategoriesList, with the
     * product main name, image and aid of one Categories result.
     */
    private static CategoriesItem createCategories(String title, String image, String aid) {
        CategoriesItem categoriesItem = new CategoriesItem();
        categoriesItem.setTxtTitle(title);
        categoriesItem.setTxtImage(image);
        categoriesItem.setTxtAid(aid);
        return categoriesItem;
    }

    /**
     * Three-string overload used for each product by getCategoriesAllList. The argument order is
     * aid, title, image, which differs from createCategories.
     */
    private static CategoriesAllItem createCategoriesAll(String aid, String title, String image) {
        CategoriesAllItem categoriesAllItem = new CategoriesAllItem();
        categoriesAllItem.setTxtAid(aid);
        categoriesAllItem.setTxtTitle(title);
        categoriesAllItem.setImage(image);
        return categoriesAllItem;
    }

    /**
     * Public overload taking a whole Product; the compiler picks between the two
     * createCategoriesAll methods by parameter type. The product must be non-null because
     * getResult is called on it, but a null or empty result list just yields an empty list with no
     * header.
     */
    public static List<BaseElibraryItem> createCategoriesAll(Product product) {
        List<BaseElibraryItem> categoriesAllItems = new ArrayList<>();
        // Copies the helper's items into the new ArrayList created above, which is what the caller
        // receives.
        categoriesAllItems.addAll(getCategoriesAllList(product.getResult()));

        return categoriesAllItems;
    }

    /**
     * Wraps the whole Detail response for the copy-book item.
     */
    public static DetailCopyBookItem createCopyBook(Detail detail) {
        DetailCopyBookItem detailCopyBookItem = new DetailCopyBookItem();
        detailCopyBookItem.setDetail(detail);
        return detailCopyBookItem;
    }

    /**
     * Takes the copy list the caller has already extracted from a Detail result, rather than the
     * whole Detail.
     */
    public static DetailCopyBookListItem createCopyBookList(List<Detail.ResultBean.CopyListBean> listBeanList) {
        DetailCopyBookListItem detailCopyBookItem = new DetailCopyBookListItem();
        detailCopyBookItem.setCopyListBean(listBeanList);
        return detailCopyBookItem;
    }

    /**
     * Holds plain text fields only; no response object is attached.
     */
    public static DetailItem createDetail(String title, String author, String description) {
        DetailItem detailItem = new DetailItem();
        detailItem.setTitle(title);
        detailItem.setAuthor(author);
        detailItem.setDescription(description);
        return detailItem;
    }

    /**
     * Pairs a Detail with its CheckMyshelfLicense response so one item carries both.
     */
    public static DetailDownloadItem createDownload(Detail detail, CheckMyshelfLicense checkMyshelfLicense) {
        DetailDownloadItem detailDownloadItem = new DetailDownloadItem();
        detailDownloadItem.setDetail(detail);
        detailDownloadItem.setCheckMyshelfLicense(checkMyshelfLicense);

        return detailDownloadItem;
    }

    /**
     * Takes the bibliographic field list the caller has already extracted from a Detail result.
     */
    public static DetailMarListItem createMarList(List<Detail.ResultBean.BiblioFieldResultBean> marFieldList) {
        DetailMarListItem detailMarItem = new DetailMarListItem();
        detailMarItem.setBiblioFieldResultBeans(marFieldList);
        return detailMarItem;
    }

    /**
     * Although it calls getCategoriesList, the News argument type selects the one-argument
     * overload, which builds NewsItem objects rather than category tiles and adds no header.
     */
    public static List<BaseElibraryItem> createNews(News news) {
        List<BaseElibraryItem> categoriesItems = new ArrayList<>();
        categoriesItems.addAll(getCategoriesList(news.getResult()));
        return categoriesItems;
    }

    /**
     * Returns one NewCommemtItem per news comment; a null or empty result gives an empty list.
     */
    public static List<BaseElibraryItem> createNewsComment(NewsComment newsComment) {
        List<BaseElibraryItem> reviewItems = new ArrayList<>();
        reviewItems.addAll(getNewsCommentList(newsComment.getResult()));
        return reviewItems;
    }

    /**
     * Wraps a whole NewsDetail, unlike createNewsItem, which copies individual fields.
     */
    public static NewsItem createNewsDetail(NewsDetail detail) {
        NewsItem detailItem = new NewsItem();
        detailItem.setNewsDetail(detail);
        return detailItem;
    }

    /**
     * Copies nineteen string fields of one news result one-to-one onto the item. Callers must pass
     * them in exactly this order, because every parameter is a String and a swapped pair would
     * still compile.
     */
    private static NewsItem createNewsItem(String aid, String title, String first_name_th, String last_name_th,
                                      String total_comment, String total_wow, String total_cheer, String total_thanks,
                                      String has_wowed, String has_cheered, String has_thanked, String cover_image_actual,
                                      String avatar_mini_path, String publish_date_txt, String description,
                                      String draft_description, String end_date_txt, String ref_link, String total_view) {
        NewsItem newsItem = new NewsItem();
        newsItem.setAid(aid);
        newsItem.setTitle(title);
        newsItem.setFirst_name_th(first_name_th);
        newsItem.setLast_name_th(last_name_th);
        newsItem.setTotal_comment(total_comment);
        newsItem.setTotal_wow(total_wow);
        newsItem.setTotal_cheer(total_cheer);
        newsItem.setTotal_thanks(total_thanks);
        newsItem.setHas_wowed(has_wowed);
        newsItem.setHas_cheered(has_cheered);
        newsItem.setHas_thanked(has_thanked);
        newsItem.setCover_image_actual(cover_image_actual);
        newsItem.setAvatar_mini_path(avatar_mini_path);
        newsItem.setPublish_date_txt(publish_date_txt);
        newsItem.setDescription(description);
        newsItem.setDraft_description(draft_description);
        newsItem.setEnd_date_txt(end_date_txt);
        newsItem.setRef_link(ref_link);
        newsItem.setTotal_view(total_view);

        return newsItem;
    }

    private static ReleasesItem createOrder(String title, String image) {
        ReleasesItem orderItem = new ReleasesItem();
        orderItem.setTxtTitle(title);
        return orderItem;
    }

    /**
     * Wraps the whole Detail response for the playlist item.
     */
    public static DetailPlaylistItem createPlaylist(Detail detail) {
        DetailPlaylistItem detailPlaylistItem = new DetailPlaylistItem();
        detailPlaylistItem.setDetail(detail);
        return detailPlaylistItem;
    }

    /**
     * Links a preview to its parent aid and a copy barcode.
     */
    public static DetailPreviewItem createPreview(String parentAid, String copyBarcode) {
        DetailPreviewItem detailPreviewItem = new DetailPreviewItem();
        detailPreviewItem.setParentAid(parentAid);
        detailPreviewItem.setCopy_barcode(copyBarcode);
        return detailPreviewItem;
    }

    /**
     * The image is an int here, unlike the String images used by the other factories. The product
     * list is attached whole rather than converted element by element.
     */
    public static RecommendedItem createRecommended(String title, int image, List<Product.ResultBean> product) {
        RecommendedItem recommendedItem = new RecommendedItem();
        recommendedItem.setTxtTitle(title);
        recommendedItem.setImage(image);
        recommendedItem.setResultBeen(product);
        return recommendedItem;
    }

    /**
     * Like createRecommended but without an image. The product list is attached whole, whereas
     * createTitleAndReleases turns each product into its own item.
     */
    public static ReleasesItem createReleases(String title, List<Product.ResultBean> product) {
        ReleasesItem releasesItem = new ReleasesItem();
        releasesItem.setTxtTitle(title);
        releasesItem.setResultBeen(product);
        return releasesItem;
    }

    /**
     * Seven-argument overload for news comments; the avatar path goes into the item's image field.
     */
    private static NewCommemtItem createReview(String aid, String comment, String total_wow,
                                         String full_name_th, String avatar_mini_path,
                                         String is_wowed_by_me, String parent_comment_aid) {
        NewCommemtItem newCommentItem = new NewCommemtItem();
        newCommentItem.setTxtAid(aid);
        newCommentItem.setTxtComment(comment);
        newCommentItem.setTotal_wow(total_wow);
        newCommentItem.setFull_name_th(full_name_th);
        newCommentItem.setTxtImage(avatar_mini_path);
        newCommentItem.setIs_wowed_by_me(is_wowed_by_me);
        newCommentItem.setParent_comment_aid(parent_comment_aid);
        return newCommentItem;
    }

    /**
     * Four-argument overload for written reviews, chosen over the seven-argument one by its number
     * of parameters.
     */
    private static ReviewItem createReview(String title, String image, String point, String description) {
        ReviewItem reviewItem = new ReviewItem();
        reviewItem.setTxtTitle(title);
        reviewItem.setTxtImage(image);
        reviewItem.setTxtAid(point);
        reviewItem.setTxtDetailComment(description);
        return reviewItem;
    }

    /**
     * Returns one ReviewItem per WriteComment result; a null or empty result gives an empty list.
     */
    public static List<BaseElibraryItem> createReviewWrite(WriteComment writeComment) {
        List<BaseElibraryItem> reviewItems = new ArrayList<>();
        reviewItems.addAll(getReviewList(writeComment.getResult()));
        return reviewItems;
    }

    /**
     * Public six-argument overload that takes values already extracted from the Detail alongside
     * the Detail itself.
     */
    public static DetailTitleItem createTitle(String coverImage, String publishDate,
                                              List<Detail.ResultBean.BiblioFieldResultBean> list, List<String> categoryList, String publisherName, Detail detail) {
        DetailTitleItem detailTitleItem = new DetailTitleItem();
        detailTitleItem.setCover_image(coverImage);
        detailTitleItem.setPublish_date(publishDate);
        detailTitleItem.setBiblioFieldResultBeen(list);
        detailTitleItem.setCategory_list(categoryList);
        detailTitleItem.setPublisher_name(publisherName);
        detailTitleItem.setDetail(detail);

        return detailTitleItem;
    }

    /**
     * One-argument overload that builds the header item the title-taking list helpers put first.
     */
    private static TitleItem createTitle(String title) {
        TitleItem titleItem = new TitleItem();
        titleItem.setTxtTitle(title);
        return titleItem;
    }

    /**
     * Example: a Categories response with 3 results gives 4 items, a TitleItem with the given
     * title at index 0 followed by 3 CategoriesItem tiles. With 0 results the title is dropped too
     * and the list is empty.
     */
    public static List<BaseElibraryItem> createTitleAndCategories(Categories categories, String title) {
        List<BaseElibraryItem> categoriesItem = new ArrayList<>();
        categoriesItem.addAll(getCategoriesList(categories.getResult(), title));
        return categoriesItem;
    }

    /**
     * Same shape as createTitleAndCategories: a header TitleItem followed by one ReleasesItem per
     * product, or nothing when the result list is null or empty.
     */
    public static List<BaseElibraryItem> createTitleAndReleases(Product product, String title) {
        List<BaseElibraryItem> orderItems = new ArrayList<>();
        orderItems.addAll(getReleasesList(product.getResult(), title));
        return orderItems;
    }

    /**
     * Video variant of the title item, holding a cover image and a link.
     */
    public static DetailTitleVdoItem createTitleVdo(String coverImage, String link) {
        DetailTitleVdoItem detailTitleItem = new DetailTitleVdoItem();
        detailTitleItem.setCover_image(coverImage);
        detailTitleItem.setLink(link);
        return detailTitleItem;
    }

    /**
     * Carries the write type and the parent aid.
     */
    public static WriteItem createWrite(String type, String parentAid) {
        WriteItem writeItem = new WriteItem();
        writeItem.setTxtType(type);
        writeItem.setParent_aid(parentAid);
        return writeItem;
    }

    /**
     * Wraps the whole Detail response for the comment-writing item.
     */
    public static DetailWriteCommentItem createWriteComment(Detail detail) {
        DetailWriteCommentItem detailWriteCommentItem = new DetailWriteCommentItem();
        detailWriteCommentItem.setDetail(detail);
        return detailWriteCommentItem;
    }

    /**
     * Maps each product to a CategoriesAllItem built from its parent aid, title and cover image,
     * keeping the input order.
     */
    private static List<BaseElibraryItem> getCategoriesAllList(List<Product.ResultBean> recommendedList) {
        List<BaseElibraryItem> categoriesAllItems = new ArrayList<>();
        // The null check must come first: it lets a response without a result array produce an
        // empty list, and the && short-circuit stops size() from being called on null.
        if (recommendedList != null && recommendedList.size() > 0) {
            for (Product.ResultBean recommended : recommendedList) {
                categoriesAllItems.add(createCategoriesAll(recommended.getParent_aid(),
                        recommended.getTitle(), recommended.getCover_image()));
            }
        }
        return categoriesAllItems;
    }

    /**
     * Converts each news result into a NewsItem, keeping the input order. Unlike the title-taking
     * overload, it adds no header.
     */
    private static List<BaseElibraryItem> getCategoriesList(List<News.ResultBean> resultBeans) {
        List<BaseElibraryItem> categoriesItems = new ArrayList<>();
        if (resultBeans != null && resultBeans.size() > 0) {
            for (News.ResultBean result : resultBeans) {
                categoriesItems.add(createNewsItem(result.getAid(), result.getTitle(), result.getFirst_name_th(),
                        result.getLast_name_th(), result.getTotal_comment(), result.getTotal_wow(),
                        result.getTotal_cheer(), result.getTotal_thanks(),
                        result.getHas_wowed(), result.getHas_cheered(), result.getHas_thanked(),
                        result.getCover_image_actual(), result.getAvatar_mini_path(), result.getPublish_date_txt(),
                        result.getDescription(), result.getDraft_description(), result.getEnd_date_txt(),
                        result.getRef_link(), result.getTotal_view()));
            }
        }
        return categoriesItems;
    }

    /**
     * Title-taking overload. The header is added only inside the non-empty branch, so an empty or
     * null input never yields a lone title item.
     */
    private static List<BaseElibraryItem> getCategoriesList(List<Categories.ResultBean> categoriesList, String title) {
        List<BaseElibraryItem> categoriesItems = new ArrayList<>();

        if (categoriesList != null && categoriesList.size() > 0) {

            // Added before the loop so the header stays at index 0, ahead of every tile.
            categoriesItems.add(createTitle(title));

            for (Categories.ResultBean categories : categoriesList) {
                categoriesItems.add(createCategories(categories.getProduct_main_name(),
                        categories.getProduct_main_image(), categories.getProduct_main_aid()));
            }
        }
        return categoriesItems;
    }

    /**
     * Builds one NewCommemtItem per comment, in input order, through the seven-argument
     * createReview.
     */
    private static List<BaseElibraryItem> getNewsCommentList(List<NewsComment.ResultBean> newsCommentList) {
        List<BaseElibraryItem> newsCommentItems = new ArrayList<>();
        if (newsCommentList != null && newsCommentList.size() > 0) {
            for (NewsComment.ResultBean newsComment : newsCommentList) {
                newsCommentItems.add(createReview(newsComment.getParent_news_aid(),
                        newsComment.getComment(), newsComment.getTotal_wow(),
                        newsComment.getFull_name_th(), newsComment.getAvatar_mini_path(),
                        newsComment.getIs_wowed_by_me(), newsComment.getParent_comment_aid()));
            }
        }
        return newsCommentItems;
    }

    /**
     * Mirrors the title-taking getCategoriesList for products: a header first, then one entry per
     * product, and only when the list has entries.
     */
    private static List<BaseElibraryItem> getReleasesList(List<Product.ResultBean> releasesList, String title) {
        List<BaseElibraryItem> releasesItems = new ArrayList<>();

        if (releasesList != null && releasesList.size() > 0) {

            releasesItems.add(createTitle(title));

            for (Product.ResultBean releases : releasesList) {
                // Each product becomes its own ReleasesItem, unlike createReleases, which puts the
                // whole list into a single item.
                releasesItems.add(createOrder(releases.getTitle(), releases.getCover_image()));
            }
        }
        return releasesItems;
    }

    /**
     * Maps each written review's name, avatar, point and description onto a ReviewItem through the
     * four-argument createReview, keeping the input order.
     */
    private static List<BaseElibraryItem> getReviewList(List<WriteComment.ResultBean> result) {
        List<BaseElibraryItem> reviewItems = new ArrayList<>();
        if (result != null && result.size() > 0) {
            for (WriteComment.ResultBean write : result) {
                reviewItems.add(createReview(write.getReview_name(),
                        write.getReview_avatar(), write.getReview_point(), write.getReview_description()));
            }
        }
        return reviewItems;
    }
}

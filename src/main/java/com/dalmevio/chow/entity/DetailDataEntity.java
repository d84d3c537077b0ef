/*
 * Holds one element of a detail page as a large mutable bean. Scalar style and layout values sit
 * beside nested lists of other entity types, including a list of further DetailDataEntity objects,
 * so instances can form a tree. Values arrive either one by one through setters after the
 * no-argument constructor, or all at once through the long positional constructor, which assigns
 * every field except strMaps. Accessors store and return the very references they receive, so any
 * list passed in stays shared with the caller.
 */
package com.dalmevio.chow.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable without a declared serialVersionUID, so changing the field set alters
 * the derived identifier and breaks reading of older serialized copies. Serializing an instance
 * also walks every nested list and entity, so all of them must be serializable as well.
 */
public class DetailDataEntity implements Serializable, ParserEntity {
    private String type;
    /**
     * Unset ints such as font_size, gap_size, start, num and internal read 0, and nothing here
     * bounds any of them.
     */
    private int font_size;
    private String font_color;
    private boolean has_line;
    private String uri;
    /**
     * width/height, img_width/img_height, image_width and left_right_blank_width are independent
     * ints, so setting one pair never updates another.
     */
    private int width;
    private int height;
    /**
     * progress is a String, so any numeric use means parsing it and handling null or non-numeric
     * text; the same holds for longitude and latitude.
     */
    private String progress;
    private boolean circular;
    private String longitude;
    private String latitude;
    private String text;
    private String background_color;
    /**
     * gap is a string while gap_size is a separate int, and each is set without regard to the
     * other.
     */
    private String gap;
    private String gap_color;
    private int gap_size;
    private String gap_background_color;
    private String v_align;
    private String align;
    private String url;
    private int start;
    private String title;
    /**
     * label, textArea, block, button, images, scrollimages, units, table, actionEntity, temples,
     * htemples, internal, hdata, data, input, texts and strMaps are package-private, so other
     * classes in this package may read or write them directly and bypass the accessors.
     */
    LabelEntity label;//标签文字
    TextAreaEntity textArea;
    /**
     * A list of rows, each row a list of BlockEntity. Either level may be null or empty because
     * nothing here checks; table, temples and htemples share this two-level shape.
     */
    List<List<BlockEntity>> block;
    List<ButtonEntity> button;
    List<ImageEntity> images;
    List<ImageEntity> scrollimages;
    List<UnitsEntity> units;
    List<List<TableEntity>> table;
    /**
     * actionEntity, hclick, action and click are four separate ActionEntity slots. Each is stored
     * and read on its own, and setting one never fills another.
     */
    ActionEntity actionEntity;
    List<List<TempleEntity>> temples;
    List<List<TempleEntity>> htemples;
    int internal;
    private ActionEntity hclick;
    String hdata;
    String data;
    List<TestViewEntity> input;
    List<DetailTextEntity> texts;
    private ActionEntity action;
    private ActionEntity click;
    private int rowMax;/*最大的高度*/
    private int rowAvg;/*基准高度*/
    private int rowHeight;/*具体高度*/
    private List<String> cols;
    private List<LineDataEntity> rowData;
    /**
     * A double that reads 0.0 when never set, which cannot be told apart from an explicit zero.
     */
    private double rate;
    private int image_width;
    private List<RadioDataEntity> radioData;
    private boolean is_mul;
    private String id;
    /**
     * Child elements of the same type, which is what lets an instance form a tree; null means no
     * children.
     */
    private List<DetailDataEntity> DetailData;
    private int num;
    private List<RadioDataEntity> detailImageRadio;
    private String background_url;
    private List<DefineRowEntity> defineRow;
    private int left_right_blank_width;
    private String line_color;

    public int getInternal() {
        return internal;
    }

    /**
     * Reads checked_num, a field declared further down. Member order does not matter to Java, so
     * moving the declaration changes nothing.
     */
    public int getChecked_num() {
        return checked_num;
    }

    public void setInternal(int internal) {
        this.internal = internal;
    }

    public ActionEntity getHclick() {
        return hclick;
    }

    public void setHclick(ActionEntity hclick) {
        this.hclick = hclick;
    }

    public String getHdata() {
        return hdata;
    }

    public void setHdata(String hdata) {
        this.hdata = hdata;
    }

    public List<List<TempleEntity>> getHtemples() {
        return htemples;
    }

    public void setHtemples(List<List<TempleEntity>> htemples) {
        this.htemples = htemples;
    }

    private int checked_num;

    public void setChecked_num(int checked_num) {
        this.checked_num = checked_num;
    }

    private int img_width;

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    private int img_height;
    private List<GalleryEntity> Gallery;

    public List<GalleryEntity> getGallery() {
        return Gallery;
    }

    /**
     * The parameter is named gallery while the field is Gallery, so the bare assignment reaches
     * the field without this. Renaming the parameter to Gallery would shadow the field and turn
     * the setter into a no-op.
     */
    public void setGallery(List<GalleryEntity> gallery) {
        Gallery = gallery;
    }

    public String getLine_color() {
        return line_color;
    }

    public void setLine_color(String line_color) {
        this.line_color = line_color;
    }

    public int getLeft_right_blank_width() {
        return left_right_blank_width;
    }

    public void setLeft_right_blank_width(int left_right_blank_width) {
        this.left_right_blank_width = left_right_blank_width;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public List<DefineRowEntity> getDefineRow() {
        return defineRow;
    }

    public void setDefineRow(List<DefineRowEntity> defineRow) {
        this.defineRow = defineRow;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<RadioDataEntity> getDetailImageRadio() {
        return detailImageRadio;
    }

    public void setDetailImageRadio(List<RadioDataEntity> detailImageRadio) {
        this.detailImageRadio = detailImageRadio;
    }

    public List<DetailDataEntity> getDetailData() {
        return DetailData;
    }

    /**
     * Same naming pattern as setGallery: the lower-case parameter keeps the bare assignment
     * pointing at the capitalised DetailData field.
     */
    public void setDetailData(List<DetailDataEntity> detailData) {
        DetailData = detailData;
    }

    public String getGap_background_color() {
        return gap_background_color;
    }

    public void setGap_background_color(String gap_background_color) {
        this.gap_background_color = gap_background_color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Read through is_mul() but written through setIs_mul(), so any rename must keep both names in
     * step with their callers.
     */
    public boolean is_mul() {
        return is_mul;
    }

    public void setIs_mul(boolean is_mul) {
        this.is_mul = is_mul;
    }

    public List<RadioDataEntity> getRadioData() {
        return radioData;
    }

    public void setRadioData(List<RadioDataEntity> radioData) {
        this.radioData = radioData;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public List<ImageEntity> getScrollimages() {
        return scrollimages;
    }

    public void setScrollimages(List<ImageEntity> scrollimages) {
        this.scrollimages = scrollimages;
    }

    public ActionEntity getClick() {
        return click;
    }

    public void setClick(ActionEntity click) {
        this.click = click;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getRowMax() {
        return rowMax;
    }

    public void setRowMax(int rowMax) {
        this.rowMax = rowMax;
    }

    public int getRowAvg() {
        return rowAvg;
    }

    public void setRowAvg(int rowAvg) {
        this.rowAvg = rowAvg;
    }

    public List<String> getCols() {
        return cols;
    }

    public void setCols(List<String> cols) {
        this.cols = cols;
    }

    public List<LineDataEntity> getRowData() {
        return rowData;
    }

    public void setRowData(List<LineDataEntity> rowData) {
        this.rowData = rowData;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public List<TestViewEntity> getInput() {
        return input;
    }

    public void setInput(List<TestViewEntity> input) {
        this.input = input;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public LabelEntity getLabel() {
        return label;
    }

    public void setLabel(LabelEntity label) {
        this.label = label;
    }

    public TextAreaEntity getTextArea() {
        return textArea;
    }

    public void setTextArea(TextAreaEntity textArea) {
        this.textArea = textArea;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getGap_size() {
        return gap_size;
    }

    public void setGap_size(int gap_size) {
        this.gap_size = gap_size;
    }

    public String getV_align() {
        return v_align;
    }

    public void setV_align(String v_align) {
        this.v_align = v_align;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public List<ButtonEntity> getButton() {
        return button;
    }

    public void setButton(List<ButtonEntity> button) {
        this.button = button;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getGap_color() {
        return gap_color;
    }

    public void setGap_color(String gap_color) {
        this.gap_color = gap_color;
    }

    public List<List<BlockEntity>> getBlock() {
        return block;
    }

    public void setBlock(List<List<BlockEntity>> block) {
        this.block = block;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    /**
     * A list of string-keyed maps with untyped values. The positional constructor does not take
     * it, so it stays null until setStrMaps is called, and toString does not print it.
     */
    List<Map<String, Object>> strMaps;

    /**
     * Assigns each parameter to the field of the same name, in a different order from the
     * parameter list. Many parameters share a type, such as String, int or
     * List<List<TempleEntity>>, so arguments passed in the wrong position still compile. For
     * example, swapping the temples and htemples arguments raises no error but stores each list in
     * the other's field. Each assignment is independent, so their order inside the body does not
     * matter.
     */
    public DetailDataEntity(String progress, String type, int font_size, String longitude, String latitude, String text,
                            boolean has_line, List<ImageEntity> images, List<ImageEntity> scrollimages, List<UnitsEntity> units, List<List<TableEntity>> table, ActionEntity actionEntity, String uri, int width, int height, boolean circular, String background_color, String gap,
                            String gap_color, List<List<BlockEntity>> block, List<ButtonEntity> button, String font_color, String v_align, String align,
                            int gap_size, LabelEntity label, TextAreaEntity textArea, List<List<TempleEntity>> temples, String data, List<TestViewEntity> input, String url, List<DetailTextEntity> texts, int start, String title, ActionEntity action, ActionEntity click, int rowMax, int rowAvg, int rowHeight, List<String> cols, List<LineDataEntity> rowData, double rate, int image_width, List<RadioDataEntity> radioData, boolean is_mul, String id, String gap_background_color, List<DetailDataEntity> DetailData, int num, List<RadioDataEntity> detailImageRadio, String background_url, List<DefineRowEntity> defineRow, int left_right_blank_width, String line_color, List<List<TempleEntity>> htemples, ActionEntity hclick, String hdata, int internal, int checked_num, int img_width, int img_height, List<GalleryEntity> Gallery, WidgetEntity widget) {
        this.progress = progress;
        this.type = type;
        this.font_size = font_size;
        this.latitude = latitude;
        this.longitude = longitude;
        this.has_line = has_line;
        this.images = images;
        this.units = units;
        this.table = table;
        this.actionEntity = actionEntity;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.circular = circular;
        this.text = text;
        this.background_color = background_color;
        this.gap = gap;
        this.gap_color = gap_color;
        this.block = block;
        this.button = button;
        this.font_color = font_color;
        this.v_align = v_align;
        this.align = align;
        this.gap_size = gap_size;
        this.label = label;
        this.textArea = textArea;
        this.temples = temples;
        this.data = data;
        this.input = input;
        this.url = url;
        this.texts = texts;
        this.start = start;
        this.title = title;
        this.action = action;
        this.click = click;
        this.rowMax = rowMax;
        this.rowAvg = rowAvg;
        this.rowHeight = rowHeight;
        this.cols = cols;
        this.rowData = rowData;
        this.scrollimages = scrollimages;
        this.rate = rate;
        this.image_width = image_width;
        this.radioData = radioData;
        this.is_mul = is_mul;
        this.id = id;
        this.gap_background_color = gap_background_color;
        this.DetailData = DetailData;
        this.num = num;
        this.detailImageRadio = detailImageRadio;
        this.background_url = background_url;
        this.defineRow = defineRow;
        this.left_right_blank_width = left_right_blank_width;
        this.line_color = line_color;
        this.htemples = htemples;
        this.hclick = hclick;
        this.hdata = hdata;
        this.internal = internal;
        this.checked_num = checked_num;
        this.img_width = img_width;
        this.img_height = img_height;
        this.Gallery = Gallery;
        this.widget = widget;
    }

    /**
     * Set only through setWidget or the last constructor parameter, and left out of toString.
     */
    private WidgetEntity widget;

    public WidgetEntity getWidget() {
        return widget;
    }

    public void setWidget(WidgetEntity widget) {
        this.widget = widget;
    }

    /**
     * Returns the stored list itself, so edits through the result are shared with every holder of
     * this entity.
     */
    public List<Map<String, Object>> getStrMaps() {
        return strMaps;
    }

    public void setStrMaps(List<Map<String, Object>> strMaps) {
        this.strMaps = strMaps;
    }

    /**
     * Needed because declaring the positional constructor removes the implicit default one. It
     * leaves every field at its default, so values must then come through setters.
     */
    public DetailDataEntity() {

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public boolean isHas_line() {
        return has_line;
    }

    public void setHas_line(boolean has_line) {
        this.has_line = has_line;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public ActionEntity getActionEntity() {
        return actionEntity;
    }

    public void setActionEntity(ActionEntity actionEntity) {
        this.actionEntity = actionEntity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }

    public List<UnitsEntity> getUnits() {
        return units;
    }

    public void setUnits(List<UnitsEntity> units) {
        this.units = units;
    }

    public List<List<TableEntity>> getTable() {
        return table;
    }

    public void setTable(List<List<TableEntity>> table) {
        this.table = table;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<DetailTextEntity> getTexts() {
        return texts;
    }

    public void setTexts(List<DetailTextEntity> texts) {
        this.texts = texts;
    }

    public List<List<TempleEntity>> getTemples() {
        return temples;
    }

    public void setTemples(List<List<TempleEntity>> temples) {
        this.temples = temples;
    }

    /**
     * Prints fields roughly in declaration order, quoting strings and rendering nested entities
     * and lists through their own toString. The DetailData children therefore print recursively,
     * so a deep tree yields one long line; widget and strMaps are omitted.
     */
    @Override
    public String toString() {
        return "DetailDataEntity{" +
                "type='" + type + '\'' +
                ", font_size=" + font_size +
                ", font_color='" + font_color + '\'' +
                ", has_line=" + has_line +
                ", uri='" + uri + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", progress='" + progress + '\'' +
                ", circular=" + circular +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", text='" + text + '\'' +
                ", background_color='" + background_color + '\'' +
                ", gap='" + gap + '\'' +
                ", gap_color='" + gap_color + '\'' +
                ", gap_size=" + gap_size +
                ", gap_background_color='" + gap_background_color + '\'' +
                ", v_align='" + v_align + '\'' +
                ", align='" + align + '\'' +
                ", url='" + url + '\'' +
                ", start=" + start +
                ", title='" + title + '\'' +
                ", label=" + label +
                ", textArea=" + textArea +
                ", block=" + block +
                ", button=" + button +
                ", images=" + images +
                ", scrollimages=" + scrollimages +
                ", units=" + units +
                ", table=" + table +
                ", actionEntity=" + actionEntity +
                ", temples=" + temples +
                ", htemples=" + htemples +
                ", internal=" + internal +
                ", hclick=" + hclick +
                ", hdata='" + hdata + '\'' +
                ", data='" + data + '\'' +
                ", input=" + input +
                ", texts=" + texts +
                ", action=" + action +
                ", click=" + click +
                ", rowHeight=" + rowHeight +
                ", rowMax=" + rowMax +
                ", rowAvg=" + rowAvg +
                ", cols=" + cols +
                ", rowData=" + rowData +
                ", rate=" + rate +
                ", image_width=" + image_width +
                ", radioData=" + radioData +
                ", is_mul=" + is_mul +
                ", id='" + id + '\'' +
                ", DetailData=" + DetailData +
                ", num=" + num +
                ", detailImageRadio=" + detailImageRadio +
                ", background_url='" + background_url + '\'' +
                ", defineRow=" + defineRow +
                ", left_right_blank_width=" + left_right_blank_width +
                ", line_color='" + line_color + '\'' +
                ", checked_num=" + checked_num +
                ", img_width=" + img_width +
                ", img_height=" + img_height +
                ", Gallery=" + Gallery +
                '}';
    }
}

package com.tf.show.doc;

import com.tf.drawing.ColorMap;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.util.FillUtil;

import java.net.URI;
import java.util.List;

/**
 * 마스터 슬라이드를 나타내는 클래스
 */
public class Master extends Slide implements MasterProvider {
    
    /** Master Text Style would be used to get a master *instance* style*/
    public MasterStyleContext masterTextStyle = new MasterStyleContext("master");

    public String masterID;
    
    public boolean preserve = false;

    /**
     * 생성자 
     * 
     */
    public Master() {
        super();
    }
    
    /**
     * 생성자 
     * 
     * @param showDoc
     */
    public Master(ShowDoc showDoc) {
        super(showDoc);
    }

    /*
     * (non-Javadoc)
     * @see com.tf.show.doc.MasterProvider#addMasterTextStyle(int, int, MasterTextStyle)
     */
    @Override
    public MasterTextStyle addMasterTextStyle(int placeholderType, int level, MasterTextStyle mts) {
        // Styles are stored by a combined index of placeholder type and level; the level is
        // written onto the stored style so it matches the key it sits under.
        int index = TextStyleKeys.getIndex(placeholderType, level);
        MasterTextStyle style = masterTextStyle.putStyle(index, mts);
        style.setLevel(level);
        return style;
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.show.doc.MasterProvider#getMasterTextStyle(int, int)
     */
    @Override
    public MasterTextStyle getMasterTextStyle(int placeholderType, int lvl) {
        int index = TextStyleKeys.getIndex(placeholderType, lvl);
        return masterTextStyle.getStyle(index);
    }

    /**
     * 테마 정보를 반환한다.
     * 
     * @return
     */
    public final List getThemeFormats() {
        // Assumes the theme registered under themeKey is a DrawingMLTheme; any other type throws
        // ClassCastException here.
        DrawingMLTheme dmlTheme = (DrawingMLTheme) doc.getTheme(themeKey);
        return dmlTheme.getFormatList();
    }

    /**
     * 여기가 마스터 슬라이드인지 아닌지 체크한다.
     * 
     * @return 마스터 슬라이드이면 true, 아니면 false(레이아웃 슬라이드)
     */
    @Override
    public final boolean isMaster() {
        return true;
    }

    /**
     * 여기가 레이아웃 슬라이드인지 아닌지 체크한다.
     * 
     * @return 레이아웃 슬라이드이면 true, 아니면 false(마스터 슬라이드)
     */
    @Override
    public final boolean isLayout() {
        return false;
    }
    
    @Override
    public final IShape getBackground() {
        return background;
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.show.doc.Slide#getHeadersFooters()
     */
    @Override
    public final ShowHeaderFooter getHeadersFooters() {
        // Falls back to the document-wide default, creating and storing it on first use so every
        // master without its own shares one instance.
        return headersFooters != null ? headersFooters :
                (doc.defaultHeadersFooters != null ? doc.defaultHeadersFooters
                        : (doc.defaultHeadersFooters = new ShowHeaderFooter()));
    }
    
    @Override
    public final ColorMap getColorMap() {
        return colorMap;
    }
    
    @Override
    public final URI getThemeKey() {
        return themeKey;
    }
    
    /**
     * 테마 이름을 반환한다. 
     * 테마 이름이 지정되어 있지 않으면 기본 이름을 만들어 설정한다.
     * @return
     */
    @Override
    public final String getDisplayName() {
        DrawingMLTheme theme = (DrawingMLTheme) doc.getTheme(themeKey);
        String themeName = theme.getName();
        // A theme without a name gets a generated one, written back to the theme so the next call
        // returns the same name.
        if (themeName == null) {
            themeName = FillUtil.makeThemeName(doc);
            setThemeName(themeName);
        } 
        return themeName;
    }

    /**
     * 테마 이름을 설정한다.
     * @param themeName
     */
    @Override
    public final void setThemeName(String themeName) {
        DrawingMLTheme theme = (DrawingMLTheme) doc.getTheme(themeKey);
        theme.setName(themeName);
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.show.doc.Slide#dispose()
     */
    @Override
    public final void dispose() {
        super.dispose();
        
        // Disposed after the base class, then cleared; text style lookups on this master after
        // dispose will throw NullPointerException.
        masterTextStyle.dispose();
        masterTextStyle = null;
    }
}

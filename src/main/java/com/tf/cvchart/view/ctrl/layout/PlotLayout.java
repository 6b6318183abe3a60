/*
 * Computes the chart's plot rectangle. layoutElements takes margins from the measure helpers, each
 * at least 5 scaled units, and builds a rectangle from the parent size. It then shrinks that
 * rectangle for line markers, enforces a minimum size, and in two special cases reshapes it:
 * single-group migrated bar series, or the default-gap mode. layoutAxes instead builds the
 * rectangle from the position stored in the document, clamped by the same margins. Results are
 * always written back through setPlotRect.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.rec.charttype.BarRec;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.DataPointCtrl;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.SeriesItemList;
import com.tf.cvchart.view.ctrl.SeriesList;
import com.tf.cvchart.view.ctrl.SeriesPointCtrl;
import com.tf.common.util.PlatformUtil;
import java.awt.Rectangle;

/**
 * Plot Area의 시리즈들을 위치시키는 클래스
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
final public class PlotLayout extends LayoutBase{

	/** 라벨 영역을 위치시키는 클래스 */
	AxisLabelLayout labelLayout;
	/** 시리즈를 위치시키는 클래스 */
	SeriesLayout seriesLayout;
	/** 시리즈 영역의 최소 크기. */
	private static byte minSize = 45;
	
	/**
	 * 생성자
	 * @param host 호스트
	 */
	public PlotLayout(LayoutHost host) {
		super(host);
		// Both sub-layouts share this layout's host.
		this.labelLayout = new AxisLabelLayout(host);
		this.seriesLayout = new SeriesLayout(host);
	}
	
	/**
	 * Relative Position Rect와 각 요소들의 크기가 확정된 상태에서 요소들을 위치시킨다.
	 * @param parent Parent
	 */
	void layoutElements(PlotAreaControl parent){
		int top, right, bottom, left;
		//기존 PlotTree를 실제 좌표로 변환한다.
		Rectangle orgRealPR = parent.getChart().getPlotRect();

		// Each margin is at least 5 scaled units, even when nothing occupies that side.
		left = Math.max(measureLeft(parent), scale(5.0));
		top = Math.max(measureTop(parent), scale(5.0));
		right = Math.max(measureRight(parent), scale(5.0));
		bottom = Math.max(measureBottom(parent), scale(5.0));
		
		orgRealPR.y = top;
		orgRealPR.height = parent.height - (left + top);
		orgRealPR.x = right;
		orgRealPR.width = parent.width - (right + bottom);
		
		// The rectangle is stored before being read back, since the following steps adjust what
		// getPlotRect returns.
		parent.getChart().setPlotRect(orgRealPR);
		
		// 1. 시리즈그룹 개수를 얻는다.
		SeriesList seriesList = parent.getChart().getGroups();
		Rectangle PlotRPR = parent.getChart().getPlotRect();
		int groupSize =seriesList.getChildCount();
		
		// Default gap 일때 Series영역을 position 계산 후 조정
		if(isDefaultGap(parent)) {
			
			int firstGroupCount =	seriesList.getChildCount();
			AbstractDrawer area = seriesList.getContext().getDrawer();
			
			// Default-gap mode only: for each non-secondary group with markers, the first series
			// whose first point has chart type 0, 1 or 9 shrinks the rectangle by the marker width
			// on every side. A width of 6 gives width - 12 and x + 6. Shrinks from several groups
			// add up.
			for(int groupIdx = 0; groupIdx < firstGroupCount ; groupIdx ++) {

				SeriesGroupCtrl parentGroup = (SeriesGroupCtrl)seriesList.getChild(groupIdx);
				int tempSeriesCount = parentGroup.getSeriesList().getChildCount();
				
				for(int seriesIdx = 0; seriesIdx < tempSeriesCount; seriesIdx++) {
					SeriesPointCtrl tempSeries = parentGroup.getSeries(seriesIdx);
					SeriesItemList seriesItemList = tempSeries.getItems();
					if(parentGroup.hasMarkers() && !parentGroup.isSecondary() && seriesItemList.getChildCount() > 0) {
						DataPointCtrl _series = (DataPointCtrl)seriesItemList.getChild(0);
						
						if(_series.getChartType() == 1 || _series.getChartType() == 9 || _series.getChartType() == 0){
							double width_2	= area.getMarkerWidth(_series.getMarkerFormat(), _series.markerSize);
							double height_2 	= area.getMarkerWidth(_series.getMarkerFormat(), _series.markerSize);
							
							PlotRPR.width =(int)(PlotRPR.width - (width_2 * 2));
							PlotRPR.height =(int)(PlotRPR.height - (height_2 * 2));
		
							PlotRPR.x 	= (int)(PlotRPR.x + width_2);
							PlotRPR.y 	= (int)(PlotRPR.y + height_2);
							
							// 현재 그룹의 나머지 시리즈는 건너뛴다.
							break;
						}
					}
				}
			}
		}

		// The minimum side is 45, raised to 120 when the platform needs a larger plot and
		// default-gap mode is on.
		byte limitedSize = minSize;
		if (PlatformUtil.needsLargerPlot()) {
			if (isDefaultGap(parent)) {
				limitedSize = 120;
			}
		}
		
		//높이나 길이 둘중 하나가 일정 이하로 작아져서는 안된다.
		int maxLess = (int)(limitedSize * host.getScale());
		
		
		// A side below the scaled minimum moves back by half the shortfall to stay centred, e.g.
		// minimum 45 and width 30 give x -= 7.
		if (PlotRPR.width < maxLess) {
			PlotRPR.x -= (maxLess - PlotRPR.width) / 2;
			PlotRPR.width = limitedSize;
		}
		
		
		if (PlotRPR.height < maxLess) {
			PlotRPR.y -= (maxLess - PlotRPR.height) / 2;
			PlotRPR.height = limitedSize;
		}

		// 합산시리즈의 RPR이 나와있는 상태이므로 RPR아에 차트가 들어갈 일정 공간을 확보해준다.
		if (groupSize == 1) {
			SeriesList list = parent.getChart().getGroups();
			int size = list.getChildCount();
			boolean hasMigrate = false;
			for (int i = 0; i < size; i++) {
				SeriesGroupCtrl group = (SeriesGroupCtrl) list.getChild(i);
				if (((ChartGroup) group.model).getSeries(0).isMigrated()) {
					hasMigrate = true;
					break;
				}
			}
			
			if (hasMigrate) {
				SeriesGroupCtrl seriesGroup = (SeriesGroupCtrl)seriesList.getChild(0);
				SeriesPointCtrl seriesPoint = seriesGroup.getSeries(0);
				ChartSeries groupInfo = (ChartSeries)seriesPoint.model;
				BarRec chartTypeRec = groupInfo.barFormat;
				
				float gap_widthRatio = (float)chartTypeRec.gap/100.f;
				float overlapRatio = (float)chartTypeRec.overlap/100.f;
				
				// A bar flags value of 2 is handled as horizontal.
				boolean isHorizonal = (chartTypeRec.flags == 2) ? true : false;
				
				int ctrlHeight = PlotRPR.height;
				
				int gapWidth  = 0;
				int gapHeight = 0;
				// Vertical example: height 200, overlap 50, gap 100 give gapWidth 100, gapHeight
				// 100, rectWidth 400. With a plot width of 300, the block below scales the height
				// to 150 and the gaps to 75 each, giving rectWidth 300.
				if (isHorizonal) {
					gapWidth  = (int)((ctrlHeight / 2.0F) * overlapRatio);
					gapHeight = (int)((ctrlHeight / 4.0F) * gap_widthRatio);
				} else {
					gapWidth  = (int)((ctrlHeight * overlapRatio));
					gapHeight = (int)((ctrlHeight / 2.0F) * gap_widthRatio);	
				}
				
				int rectWidth = ctrlHeight+gapWidth+gapHeight;
				
				if (rectWidth > PlotRPR.width) {
					ctrlHeight = (int)(ctrlHeight * ((float)PlotRPR.width/rectWidth));
					//gap을 위해서
					if (isHorizonal) {
						// Integer halving and quartering here, unlike the float division above.
						gapWidth  = (int)((ctrlHeight / 2 ) * overlapRatio);
						gapHeight = (int)((ctrlHeight / 4 ) * gap_widthRatio);
					} else {
						gapWidth  = (int)((ctrlHeight * overlapRatio));
						gapHeight = (int)((ctrlHeight / 2) * gap_widthRatio);	
					}
					rectWidth = ctrlHeight+gapWidth+gapHeight;
				}
				
				// The result is centred inside the rectangle it replaces.
				PlotRPR.x += (PlotRPR.width - rectWidth) / 2;
				PlotRPR.y += (PlotRPR.height - ctrlHeight) / 2;
				PlotRPR.width = rectWidth;
				PlotRPR.height = ctrlHeight;
	
				parent.getChart().setPlotRect(PlotRPR);
				return;
			}
		}
		
		if(isDefaultGap(parent)) {
			
			// Line charts get a height from the first series' label rotation: ratio = cos/8 + sin.
			// At rotation 0, width 400 gives height round(50 + 1) = 51. If the plot is only 40
			// tall, width becomes round(40/51 × 400) = 314, x moves by 43, and height becomes
			// round(314 × 0.125 + 1) = 40.
			boolean isLineType = isSeriesLine(parent);
			if(isLineType){
				
				SeriesGroupCtrl seriesGroup = (SeriesGroupCtrl)seriesList.getChild(0);
				SeriesPointCtrl seriesPoint = seriesGroup.getSeries(0);
				ChartSeries lineGroupInfo = (ChartSeries)seriesPoint.model;
				short labelRotate = lineGroupInfo.textProps.rotation;
				
				int dataAreaWidth = PlotRPR.width; 
				// Default gap 일때 series의 영역에 제한이 생김
				double dataAreaRatio = (dataAreaWidth / 8.0 * Math.cos(Math.toRadians(labelRotate))
											+ dataAreaWidth * Math.sin(Math.toRadians(labelRotate))) / dataAreaWidth;
				int dataAreaHeight = Math.round((float)dataAreaRatio * dataAreaWidth + 1.0F);
				
				if(dataAreaHeight > PlotRPR.height)	{
					
					int proportion = Math.round((float)PlotRPR.height/(float)dataAreaHeight * (float)dataAreaWidth);
					PlotRPR.x += (PlotRPR.width - proportion) / 2;
					PlotRPR.width = proportion;
					
					dataAreaHeight = Math.round((float)proportion * (float)dataAreaRatio + 1.0F);
				}

				// The computed height is centred vertically.
				PlotRPR.y += (PlotRPR.height - dataAreaHeight) /2;
				PlotRPR.height = dataAreaHeight;
				
			}else if(PlotRPR.height > PlotRPR.width) {
				float diff = PlotRPR.height - PlotRPR.width;
				PlotRPR.height = PlotRPR.width;
				PlotRPR.y	+= (int) diff / 2.f;
			
			}else if(PlotRPR.height < PlotRPR.width) {
				float diff = PlotRPR.width - PlotRPR.height;
				PlotRPR.width = PlotRPR.height;
				PlotRPR.x	+= (int) diff / 2.f;
			}

		}
		parent.getChart().setPlotRect(PlotRPR);
		
	}
	
	/**
	 * Rectangle을 각 영역의 상황에 맞게 재설정해준다.
	 */
	void layoutAxes(PlotAreaControl parent) {
		
		// The first group's stored position is in 1/4000 of the parent size, e.g. width 800 and
		// pos.x 400 give 80.
		ChartGroup plotArea= ((ChartDocument)parent.model).getGroup(0);
		
		// 위치 값은 1/4000 단위로 저장되어 있다.
		int orgQuarterH = (int) (parent.width * plotArea.pos.x/4000f);
		int orgQuarterW = (int) (parent.width * plotArea.pos.dx/4000f);
		int orgQuarterW_2 =(int)(parent.height * plotArea.pos.y/4000f);
		int orgQuarterH_2 = (int)(parent.height * plotArea.pos.dy/4000f);
		
		// The origin stays at least 5 scaled units in, and each extent is at most the parent size
		// minus two such margins.
		int oX = Math.max(orgQuarterH, scale(5.0));
		int oY = Math.max(orgQuarterW_2, scale(5.0));
		
		int leftGap =  Math.min(orgQuarterW, parent.width - (scale(5.0) * 2));
		int topGap =  Math.min(orgQuarterH_2, parent.height - (scale(5.0) * 2));
		
		// Extents are trimmed so the rectangle ends at least 5 scaled units before the parent
		// edge.
		if(oY + topGap + scale(5.0) >= parent.height){
			topGap = parent.height - oY - scale(5.0);
		};

		if(oX + leftGap + scale(5.0) >= parent.width){
			leftGap = parent.width - oX - scale(5.0);
		}
		
		int left, top, right, bottom;
		
		left = Math.max(measureTop(parent), scale(5.0));
		top = Math.max(measureLeft(parent), scale(5.0));
		right = Math.max(measureRight(parent), scale(5.0));
		bottom = Math.max(measureBottom(parent), scale(5.0));

		// Moving the origin up to a margin shrinks the extent by the same amount, so the far edge
		// does not move.
		if(oY < left) {
			topGap -= Math.abs(left - oY);
			oY = left;
		}
		if(oX < right) {
			leftGap -= Math.abs(right - oX);
			oX = right;
		}
		// The far edges are clipped to the parent size minus the opposite margin.
		if(oX + leftGap > parent.width - bottom) {
			leftGap -= Math.abs((parent.width - bottom) - (oX + leftGap));
		}
		if(oY + topGap > parent.height - top) {
			topGap -= Math.abs((parent.height - top) - (oY + topGap));
		}
		
		parent.getChart().setPlotRect(new Rectangle(oX, oY, leftGap, topGap));
	}
	
	/**
	 * 차트의 recommended 레이아웃 위쪽 위치를 구한다.
	 * top 위치는 title, series legend, axis, legend 중 top에 적용된 요소를 고려하여 구한다.
	 * @param parent 영역을 얻기 위한 parent.
	 * @return 세팅된 yPos값을 return 한다.
	 */
	private int measureTop(PlotAreaControl parent) {
		// Sums the visible title and its gap, a legend at position 2 or 1, and a visible axis
		// label at position 3 unless the chart is line-type. It then adds one trailing pad by
		// priority: label 0, legend 12, title 20, otherwise defaultGap.
		int tmpYPos = 0;
		if (hasTitle(parent)) {
			if(isVisible(parent.getTitle())) {	
				tmpYPos += parent.getTitle().height;
				tmpYPos += titleGap(parent);
			}
		}
		
		if (isLegendAt(parent, (byte) 2) || isLegendAt(parent, (byte) 1)) {
			tmpYPos += topLegendGap(parent);
			tmpYPos += parent.getLegend().height; 
		}
		
		if (hasLabelAt(parent, (byte) 3)) {
			if (isVisible(getLabelAt(parent, (byte) 3))
				&& !isSeriesLine(parent)) {
				tmpYPos += topLabelGap(parent);
				tmpYPos += getLabelAt(parent, (byte) 3).height;
			}
		}

		if(hasLabelAt(parent, (byte) 3) && !isSeriesLine(parent)) {
			tmpYPos += scale(0.0);
		}else if(isLegendAt(parent, (byte) 2) || isLegendAt(parent, (byte) 1)) {
			tmpYPos += scale(12.0);
		}else if (hasTitle(parent)) {
			tmpYPos += scale(20.0);
		}else {
			tmpYPos += defaultGap(parent);
		}
		
		return tmpYPos;
	}
	
	/**
	 * 차트의 recommended 레이아웃 좌측 위치를 구한다.
	 * left 위치는 axis, legend 중 left에 적용된 요소를 고려하여 구한다.
	 * @param parent 영역을 얻기 위한 parent.
	 * @return 세팅된 xPos값을 return 한다.
	 */
	private int measureLeft(PlotAreaControl parent) {
		// Same scheme for legend position 0 and label position 1, with a trailing pad of 0, 11 or
		// defaultGap.
		int tmpYPos = 0;
		if (isLegendAt(parent, (byte) 0)) {
			tmpYPos += leftLegendGap();
			tmpYPos += parent.getLegend().height;
		}
		if (hasLabelAt(parent, (byte) 1)) {
			if (isVisible(getLabelAt(parent, (byte) 1)) 
				&& !isSeriesLine(parent)) {
				tmpYPos += leftLabelGap(parent);
				tmpYPos += getLabelAt(parent, (byte) 1).height;	
			}
		}
		if(hasLabelAt(parent, (byte) 1) && !isSeriesLine(parent)) {
			tmpYPos += scale(0.0);
		} else if (isLegendAt(parent, (byte) 0)) {
			tmpYPos += scale(11.0);
		} else {
			tmpYPos += defaultGap(parent);
		}
		return tmpYPos;
	}
	
	/**
	 * 차트의 recommended 레이아웃 우측 위치를 구한다.
	 * right 위치는 axis, legend 중 right에 적용된 요소를 고려하여 구한다.
	 * @param parent 영역을 얻기 위한 parent.
	 * @return 세팅된 xPos값을 return 한다.
	 */
	private int measureRight(PlotAreaControl parent) {
		// Same scheme for legend position 4 and label position 0, with a trailing pad of 0, 13 or
		// defaultGap.
		int tmpYPos = 0;
		if (isLegendAt(parent, (byte) 4)) {
			tmpYPos += rightLegendGap();
			tmpYPos += parent.getLegend().width;
		}
		if (hasLabelAt(parent, (byte) 0)) {
			if (isVisible(getLabelAt(parent, (byte) 0))
				&& !isSeriesLine(parent)) {
				tmpYPos += rightLabelGap(parent);
				tmpYPos += getLabelAt(parent, (byte) 0).width;
			}
		}
		if(hasLabelAt(parent, (byte) 0) && !isSeriesLine(parent)) {
			tmpYPos += scale(0.0);
		} else if(isLegendAt(parent, (byte) 4)) {
			tmpYPos += scale(13.0);
		} else {
			tmpYPos += defaultGap(parent);
		}
		return tmpYPos;
	}
	
	/**
	 * 차트의 recommended 레이아웃 하단 위치를 구한다.
	 * bottom 위치는 tiitle, axis, legend 중 bottom에 적용된 요소를 고려하여 구한다.
	 * @param parent 영역을 얻기 위한 parent.
	 * @return 세팅된 xPos값을 return 한다.
	 */
	private int measureBottom(PlotAreaControl parent) {
		int tmpYPos = 0;
		if (isLegendAt(parent, (byte) 3) || isLegendAt(parent, (byte) 1)) {
			tmpYPos += bottomLegendGap();
			tmpYPos += parent.getLegend().width; 
		}
		if(hasLabelAt(parent, (byte) 2)) {
			if (isVisible(getLabelAt(parent, (byte) 2))
				&& !isSeriesLine(parent)) {
				tmpYPos += bottomLabelGap(parent);
				tmpYPos += getLabelAt(parent, (byte) 2).width;
			}
		} 
		// The bottom counts axis labels at both position 2 and position 4, but only label 2
		// removes the trailing pad.
		if (hasLabelAt(parent, (byte) 4)) {
			if (isVisible(getLabelAt(parent, (byte) 4))
				&& !isSeriesLine(parent)) {
				tmpYPos += bottomLabelGap(parent);
				tmpYPos += getLabelAt(parent, (byte) 4).width;
			}
		}

		if(hasLabelAt(parent, (byte) 2) && !isSeriesLine(parent)) {
			tmpYPos += scale(0.0);
		} else if(isLegendAt(parent, (byte) 3) || isLegendAt(parent, (byte) 1)) {
			tmpYPos += scale(13.0);
		} else {
			tmpYPos += defaultGap(parent);
		}
		
		return tmpYPos;
	}
	
	/**
	 * 다른 요소가 없을 때 사용할 기본 여백을 구한다.
	 */
	private int defaultGap(PlotAreaControl parent){
			// Default-gap mode always pads 28 scaled units; otherwise the pad is 20 if any group
			// is stacked and 15 if none is.
			if(!isDefaultGap(parent)){
				SeriesList seriesList = parent.getChart().getGroups();
				int groupSize =seriesList.getChildCount();
				boolean isStackedSeries = false;
				for(int groupIdx = 0; groupIdx < groupSize ; groupIdx ++) {
					SeriesGroupCtrl parentGroup = (SeriesGroupCtrl)seriesList.getChild(groupIdx);
					if(parentGroup.isStacked()) {
						isStackedSeries = true;
						break;
					}
				}
				
				if(isStackedSeries) {
					return scale(20.0);
				}else {
					return scale(15.0);
				}
			}else{
				return scale(28.0);
			}
	}
}

/*
 * Renders a list of Pnl points as a dated line chart and saves it as a JPEG. When there is no
 * data, generatePnlChart calls generateBlankImage instead, so a file is written in both cases.
 * IOExceptions are printed, not thrown.
 */
package com.torbero.projectname.util;

import com.torbero.projectname.pojo.Pnl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.knowm.xchart.BitmapEncoder;
import org.knowm.xchart.XYChart;
import org.knowm.xchart.XYChartBuilder;
import org.knowm.xchart.style.XYStyler;
import org.knowm.xchart.style.markers.SeriesMarkers;

public class XChartPnlGenerator {

    /**
     * 生成空白图片的方法。
     *
     * @param outputPath 输出图片的路径。
     * @param width      图片宽度。
     * @param height     图片高度。
     * @param text       空白时显示的文字。
     * @param bgColor    背景色。
     */
    private static void generateBlankImage(String outputPath, int width, int height, String text, Color bgColor) {
        try {
            // 创建一个空白的BufferedImage
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();

            // 设置背景色
            g.setColor(bgColor);
            g.fillRect(0, 0, width, height);

            // 设置字体和颜色
            g.setColor(Color.RED);
            g.setFont(new Font("微软雅黑", Font.BOLD, 20));

            // 计算文字位置
            int textWidth = g.getFontMetrics().stringWidth(text);
            // x centres the text and y is its baseline. For width 1600 and text width 200, x is
            // 700. The empty-data call passes "", whose width is 0, so x is 0.
            g.drawString(text, (width - textWidth) / 2, height / 2);

            // 释放资源
            g.dispose();

            // 保存图片
            ImageIO.write(image, "jpg", new File(outputPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Plots dates against values as a 1600x800 line chart. Null or empty input gives a 1x1 white
     * JPEG. JPEG quality is 0.95.
     */
    public static void generatePnlChart(List<Pnl> cumulativePnls, String outputFilePath, String title) {
        try {
            // 检查输入数据是否为空
            if (cumulativePnls == null || cumulativePnls.isEmpty()) {
                // 数据为空时生成一个空白图片
                generateBlankImage(outputFilePath, 1, 1, "", Color.white);
                return;
            }

            // 将输入的Pnl列表转化成X轴坐标和Y轴坐标
            List<Date> dates = new ArrayList<>();
            List<Float> values = new ArrayList<>();

            // dates and values stay index-aligned, one entry per Pnl in list order, which is the
            // order the series is plotted.
            for (Pnl pnl : cumulativePnls) {
                dates.add(pnl.getDate());
                values.add(pnl.getValue());
            }

            // 创建XChart图表实例
            XYChart chart = new XYChartBuilder().width(1600).height(800).title(title).xAxisTitle("日期").yAxisTitle("收益").build();

            // 添加数据序列，不显示数据点标记
            chart.addSeries("盈亏", dates, values).setMarker(SeriesMarkers.NONE);

            // 设置Y轴为千分符形式显示
            XYStyler styler = chart.getStyler();
            // "#,##0" groups thousands with no decimals, so 12345.6 shows as 12,346.
            styler.setYAxisDecimalPattern("#,##0");

            styler.setChartBackgroundColor(Color.WHITE);  // 设置背景为白色


            chart.getStyler().setDatePattern("yyyy-MM-dd");

            // 将图表保存至指定的文件路径（指定为JPEG格式）
            BitmapEncoder.saveJPGWithQuality(chart, outputFilePath, 0.95f); // 0.95f 表示质量95%

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
    }
}

/*
 * Sets sheet column widths while EasyExcel writes, looking each header cell's text up in a
 * caller-supplied map; headers not in the map keep their existing width.
 */
package com.mivolio.cpisImportExport.service.impl;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.style.column.AbstractColumnWidthStyleStrategy;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;

/**
 * 自定义列宽: 表头文字 -> 列宽(字符数, 同 @ColumnWidth)
 */
public class DynamicColumnWidthHandler extends AbstractColumnWidthStyleStrategy {

    private final Map<String, Integer> headWidth;

    /**
     * The map is kept as given; a null map turns the strategy into a no-op.
     */
    public DynamicColumnWidthHandler(Map<String, Integer> headWidth) {
        this.headWidth = headWidth;
    }

    @Override
    protected void setColumnWidth(WriteSheetHolder writeSheetHolder, List<WriteCellData<?>> cellDataList, Cell cell, Head head, Integer relativeRowIndex, Boolean isHead) {
        // 只按表头设置列宽
        if (!Boolean.TRUE.equals(isHead) || headWidth == null) {
            return;
        }
        Integer width = headWidth.get(cell.getStringCellValue());
        if (width != null) {
            // POI measures width in 1/256 of a character, so a width of 20 becomes 5120.
            writeSheetHolder.getSheet().setColumnWidth(cell.getColumnIndex(), width * 256);
        }
    }
}

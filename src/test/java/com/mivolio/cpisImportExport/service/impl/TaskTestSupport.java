/*
 * Helpers shared by the import and export task tests: call posts a JSON body to a MockMvc
 * controller, download fetches a stored file by id over HTTP and opens its first sheet, and rows
 * flattens a sheet into formatted string cells for comparison.
 */
package com.mivolio.cpisImportExport.service.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.client.RestTemplate;

/**
 * Posts JSON to a controller; reads back an xlsx the platform stand-in kept on upload.
 */
final class TaskTestSupport {

    private TaskTestSupport() {
    }

    static ResultActions call(MockMvc mvc, String url, String json) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    static Sheet download(String fileId) throws IOException {
        // Uses the stub.url system property if set, else localhost on the STUB_PORT environment
        // variable, defaulting to 18090.
        String url = System.getProperty("stub.url", "http://localhost:" + System.getenv().getOrDefault("STUB_PORT", "18090"));
        byte[] bytes = new RestTemplate().getForObject(url + "/file/download?id=" + fileId, byte[].class);
        return new XSSFWorkbook(new ByteArrayInputStream(bytes)).getSheetAt(0);
    }

    static List<List<String>> rows(Sheet sheet) {
        DataFormatter formatter = new DataFormatter();
        // Every row is read to the header row's width, and DataFormatter renders a missing cell as
        // an empty string, so rows with gaps still line up.
        int width = sheet.getRow(0).getLastCellNum();
        List<List<String>> rows = new ArrayList<>();
        for (Row row : sheet) {
            List<String> cells = new ArrayList<>();
            for (int i = 0; i < width; i++) {
                cells.add(formatter.formatCellValue(row.getCell(i)));
            }
            rows.add(cells);
        }
        return rows;
    }
}

/*
 * Maps a placeholder type such as "date" or "sn" to a Processor. The class name comes from
 * ProcessorEnum, and the class is created once by reflection and cached in a static map that later
 * calls return from. On a reflection error the trace is printed and null is returned without
 * caching.
 */
package com.mivolio.bizCode.processor;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ProcessFactory {
    private static Map<String, Processor> processorMap = new HashMap<>();

    public static Processor getInstance(String processorType) {
        Processor inter = processorMap.get(processorType);
        if (inter != null)
            return inter;
        Map<String, String> allClazz = ProcessorEnum.getAllClazz();
        String clazz = allClazz.get(processorType);
        try {
            inter = (Processor) Class.forName(clazz).newInstance();
            processorMap.put(processorType, inter);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return inter;
    }
}

package com.galdenor.zydoctor.entity;

/**
 * An id and name pair of the reference lists: departments, diseases and titles.
 */
public class DiseaseAndOfficeEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.norsavo.baichengfu.Bean;

public class CollectSampleModel {

    private PrototypeRoomModel sampleRoomEntity;
    private String sampleId;

    /**
     * The getter is named getSampleEntity while the field is sampleRoomEntity.
     */
    public PrototypeRoomModel getSampleEntity() {
        return sampleRoomEntity;
    }

    public String getSampleId() {
        return sampleId;
    }
}

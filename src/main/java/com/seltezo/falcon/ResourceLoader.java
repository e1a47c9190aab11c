/*
 * Loads selected records from a packed binary resource on its own thread, which starts as soon as
 * the loader is constructed. The file holds a record table followed by the record bodies in the
 * same order. Only records whose id appears in imageIds are decoded and stored in FalconApp's
 * object table under that id; the others are skipped. Callers poll getProgress, a percentage of
 * loaded weight, and isDone, which turns true after success or failure; a failure is left in
 * ScreenBase.lastException.
 */
package com.seltezo.falcon;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader implements Runnable {
    private int count;
    private int[] records;
    private int progress;
    private boolean done;

    private short[] imageIds;
    private String resourceName;
    private Thread thread;

    private int currentId;

    public ResourceLoader(String resourceName, short[] imageIds) {
        this.resourceName = resourceName;
        this.imageIds = imageIds;
        this.thread = new Thread(this);
        this.thread.setPriority(Thread.NORM_PRIORITY);
        this.thread.start();
    }

    public final void run() {
        System.gc();
        DataInputStream stream = null;
        try {
            int total = 0;
            stream = new DataInputStream(this.getClass().getResourceAsStream("/" + this.resourceName + ".bin"));
            stream.readShort();
            // Each record takes nine ints, of which only slots 0, 2, 4 and 8 are used, holding id,
            // weight, byte size and type.
            this.count = stream.readShort() * 9;
            this.records = new int[this.count];
    		
    		for (int i = 0; i < this.count; i += 9) {
    			short recordId = (short) (this.records[ i + 0] = stream.readShort());
                short recordWeight = (short) (this.records[ i + 2] = stream.readShort());
    			
    			this.records[ i + 4] = stream.readInt();
                this.records[ i + 8] = stream.readByte();
    			
                for (int k = 0; k < this.imageIds.length; ++k) {
    				if (this.imageIds[k] == recordId) {
                        // total is the summed weight of the requested records, and the progress
                        // figures below divide by it.
                        total += recordWeight;
                    }
                }
            }
    		
            int loaded = 0;
    		for (int i = 0; i < this.count; i += 9) {
    			int recordId = this.records[ i + 0];
                int recordWeight = this.records[ i + 2];
                int recordSize = this.records[ i + 4];
    			int recordType = this.records[ i + 8];
                this.currentId = recordId;
    			
    			boolean found = false;
    			for (int k = 0; k < this.imageIds.length; ++k) {
    				if (this.imageIds[k] == recordId) {
    					found = true;
                        break;
    				}
    			}
    			
                int k;
    			if(found == false) {
                    // skipBytes may skip fewer bytes than asked, so it is repeated until the whole
                    // unwanted body has been passed.
                    for(k = 0; recordSize - k > 0; k += stream.skipBytes(recordSize - k)) {
                    }
                    continue;
                }
                byte[] data = new byte[recordSize];
            
                int result;
                // read may return fewer bytes than requested, so the loop keeps reading; an end of
                // stream before the body is complete aborts the whole load.
                for(k = 0; recordSize - k > 0; k += result) {
                    result = stream.read(data, k, recordSize - k);
                    if(result != -1) {
                        continue;
                    }
                    throw new RuntimeException("r1");
                }
                
                switch (recordType) {
                    default:
                    FalconApp.setObject(recordId, data);
                    break;
                    
                    case 10: {
                        int dataLen = recordSize;
                        Image image;
                    	
                        // For an image of weight w above 2, the last (w-1)*2 bytes are a table of
                        // 16-bit frame widths and are kept out of the image data. With w = 4 and
                        // size 1000, the image is built from bytes 0 to 993.
                        if(recordWeight > 2) {
                            dataLen -= (recordWeight - 1) * 2;
                        }
                        
                        try { image = Image.createImage(data, 0, dataLen); }
        				catch (Exception e) {
                            throw new RuntimeException("" + recordId);
                        }
                        SpriteSheet spriteSheet = new SpriteSheet(image);
                        
                    	// The weight becomes the frame count here. With w = 4, three widths are
                    	// read big-endian from offset size - 6, each adding a unit of progress;
                    	// the increment after the switch brings the record's share to 4, matching
                    	// its weight. A weight of 2 or less gives one frame as wide as the image.
                    	if (--recordWeight > 1) {
                            spriteSheet.allocate(recordWeight);
                            int height = spriteSheet.getHeight();
                            int offset = recordSize - recordWeight * 2;
                            for (k = 0; k < recordWeight; k++) {
                                spriteSheet.setFrame(k, ((data[offset + k * 2] & 0xFF) << 8) | (data[offset + k * 2 + 1] & 0xFF));
                                loaded++;
                                this.progress = (loaded * 100) / total;
                            }
                        } else {
                            spriteSheet.allocate(1);
                            spriteSheet.setFrame(0, spriteSheet.getImage().getWidth());
                        }
                        
                        FalconApp.setObject(recordId, spriteSheet);
                        spriteSheet = null;
                        break;
                    }

                    case 20: {
                    	FalconApp.setObject(recordId, new MidiPlayer(data));
                    	break;
                    }
                }
                data = null;
                // Every stored record adds one unit here, so a record of weight 1 contributes
                // exactly its weight.
                loaded++;
                this.progress = (loaded * 100) / total;
            
            }
            
        } catch(Exception e) {
            // done is still set below, so a poller stops waiting even though some records were
            // never stored.
            ScreenBase.lastException = e;
        } finally {
            try {
                stream.close();
            } catch(Exception e) {
            }
    		
            stream = null;
        }
    	
    	System.gc();
        this.done = true;
        this.thread = null;
    }
    
    public final void cancel() {
    	this.thread = null;
    }

    public final int getProgress() { return this.progress; }
    public final boolean isDone() { return this.done; }
}

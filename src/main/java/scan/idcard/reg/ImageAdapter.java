/*
 * Wraps an ImageEngine made in the constructor and held for the adapter's life: init, load and
 * scale act on it, and the width, height, component and data getters read it back. getProperty
 * uses a separate short-lived engine instead, so probing a file leaves the held engine's state
 * unchanged. finalize releases the held engine.
 */
package scan.idcard.reg;

// image adapter class
public class ImageAdapter 
{
    private ImageEngine mEngine = null;
    
    /**
     * Format codes and component counts for callers; this class does not read them itself.
     */
    public static final int IMG_FMT_UNK      = 0;
    public static final int IMG_FMT_BMP      = 1;
    public static final int IMG_FMT_JPG      = 2;    
    public static final int IMG_COMPONENT_GRAY = 1;
    public static final int IMG_COMPONENT_RGB  = 3;
    
    public class ImageProperty
    {
        public int mWidth;
        public int mHeight; 
        public int mComponent;
        
        public ImageProperty()
        {
            mWidth     = 0;
            mHeight    = 0;
            mComponent = 0;
        }
    }
    
    public ImageAdapter()
    {
        mEngine = new ImageEngine();
    }
    
    /**
     * Releases the engine once and nulls the field, so a second call does nothing; the getters
     * must not be used afterwards.
     */
    @Override
    public void finalize()
    {
        if(mEngine != null)
        {
            mEngine.finalize();
            mEngine = null;
        }
    }
    
    public int getComponent()
    {
        return mEngine.getComponent();
    }
    
    public long getData()
    {
        return mEngine.getDataEx();
    }
    
    public int getHeight()
    {
        return mEngine.getHeight();
    }
    
    /**
     * Returns null when the engine cannot read the file's properties, otherwise a new
     * ImageProperty with its width, height and component count.
     */
    public ImageProperty getProperty(String filePath)
    {
        ImageEngine ie = new ImageEngine();
        ImageProperty imageProperty = null;;
        
        if(ie.getProperty(filePath) == true)
        {
            imageProperty = new ImageProperty();
            
            imageProperty.mWidth     = ie.getWidth();
            imageProperty.mHeight    = ie.getHeight();
            imageProperty.mComponent = ie.getComponent();
        }
        
        return imageProperty;
    }
    
    public int getWidth()
    {
        return mEngine.getWidth();
    }
    
    public boolean init(int fmt, int component)
    {
        return mEngine.init(fmt, component);
    }
    
    public boolean load(byte[] data, String filePath)
    {
        return mEngine.load(data, filePath);
    }
    
    public boolean scale(String oriImage, String scaleImage, int width, int height)
    {
        return mEngine.scale(oriImage, scaleImage, width, height);
    }
}

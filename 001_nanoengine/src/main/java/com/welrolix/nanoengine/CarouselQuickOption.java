package com.welrolix.nanoengine;

/**
 * A quick option that also carries a description and an image, kept in the same JSON as its text,
 * kind and type.
 */
public class CarouselQuickOption extends QuickOption {

    public CarouselQuickOption(String jsonString) {
        super(jsonString);
    }

    public CarouselQuickOption() {
        super();
    }


    // /////////
    // GETTER //
    // /////////

    /**
     * @return A description about the option
     */
    public String getDescription() {
        return valueForKey("description");
    }

    /**
     * @return An absolute url for an image to display
     */
    public String getImage(){
        // Returns null when the key is absent.
        return valueForKey("image");
    }

    // /////////
    // SETTER //
    // /////////

    public void setDescription(String description) {
        put("description", description);
    }

    public void setImage(String image) {
        put("image", image);
    }
}

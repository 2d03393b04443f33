package app.lang;

/** A content language, by its code as stored in "lang" / "userLang". */
public class Language {

    public final String code;

    public Language(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}

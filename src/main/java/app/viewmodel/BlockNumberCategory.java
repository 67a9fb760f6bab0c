package app.viewmodel;

/**
 * Which kinds of callers are blocked without a number in the list: unknown, private (restricted),
 * payphone, and numbers not in contacts. BlockNumberCategoryRepository keeps them as bits 0 to 3 of
 * System "unknown_mode".
 */
public class BlockNumberCategory {
    public final boolean unknown;
    public final boolean privateNumber;
    public final boolean payPhone;
    public final boolean numbersNotInContacts;

    public BlockNumberCategory(boolean unknown, boolean privateNumber, boolean payPhone,
            boolean numbersNotInContacts) {
        this.unknown = unknown;
        this.privateNumber = privateNumber;
        this.payPhone = payPhone;
        this.numbersNotInContacts = numbersNotInContacts;
    }

    @Override
    public String toString() {
        return "BlockNumberCategory{unknown=" + unknown + ", privateNumber=" + privateNumber
                + ", payPhone=" + payPhone + ", numbersNotInContacts=" + numbersNotInContacts + "}";
    }
}

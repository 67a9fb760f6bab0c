package app.viewmodel;

/**
 * Which kinds of callers are blocked without a number in the list: unknown, private (restricted),
 * payphone, and numbers not in contacts. BlockNumberCategoryRepository keeps them as bits 0 to 3 of
 * System "unknown_mode".
 */
public class BlockNumberCategory {
    public boolean unknown;
    public boolean privateNumber;
    public boolean payPhone;
    public boolean numbersNotInContacts;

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

    // The kinds under the names the docomo block numbers screen reads and sets.
    public boolean getBlockUnknown() {
        return unknown;
    }

    public void setBlockUnknown(boolean block) {
        unknown = block;
    }

    public boolean getBlockPrivateNumber() {
        return privateNumber;
    }

    public void setBlockPrivateNumber(boolean block) {
        privateNumber = block;
    }

    public boolean getBlockPayPhone() {
        return payPhone;
    }

    public void setBlockPayPhone(boolean block) {
        payPhone = block;
    }

    public boolean getBlockNotInContacts() {
        return numbersNotInContacts;
    }

    public void setBlockNotInContacts(boolean block) {
        numbersNotInContacts = block;
    }
}

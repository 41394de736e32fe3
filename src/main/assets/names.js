// Put in by PrivacyActivity once the page has loaded: the company and the app names.
function fill(type, name) {
    var items = document.getElementsByClassName(type);
    for (var i = 0; i < items.length; i++) items[i].textContent = name;
}
function setCompany(name) {
    fill('company', name);
}
function textModify(name) {
    fill('app', name);
}

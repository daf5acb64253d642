// What every article page shares: the functions its web screen calls, and the article its script object holds.
function el(id) { return document.getElementById(id); }
function setFontSize(size) { document.body.style.fontSize = size + 'px'; }
function refreshImg(url, localUrl) {
  var imgs = document.getElementsByTagName('img');
  for (var i = 0; i < imgs.length; i++) {
    if (imgs[i].getAttribute('realUrl') == url) { imgs[i].src = localUrl; imgs[i].removeAttribute('tapToLoad'); }
  }
}
function tapImg(img, i) {
  if (img.getAttribute('tapToLoad')) showimage.loadImage(img.getAttribute('realUrl'));
  else if (showimage.showimage) showimage.showimage('' + i);
}
// The page's title, date and source (where it has a place for them), content with its pictures, and ad.
function showArticle(news) {
  el('title').innerText = news.getTitle();
  if (el('info')) el('info').innerText = (news.getAddtime() || '') + ' ' + (news.getSource() || '');
  el('content').innerHTML = news.getContent();
  var imgs = el('content').getElementsByTagName('img');
  for (var i = 0; i < imgs.length; i++) imgs[i].onclick = tapImg.bind(null, imgs[i], i);
  if (el('adv') && news.getAdv_img()) el('adv').innerHTML = '<img src="' + news.getAdv_img() + '" onclick="showimage.showAdv(news.getAdvid())">';
}
